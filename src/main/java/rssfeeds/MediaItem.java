/*
 * A list entry built from an a object that keeps a title and a file URL, the URL exposed through
 * getFileUrl. It draws the title as a single row in one of three looks. For each tag name, the
 * constructor passes the name to b and reads the a() text of the first element of the Vector
 * returned.
 */
package rssfeeds;

import UIPackage.ListItem;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MediaItem extends ListItem {

    private String title = "";

    private String fileUrl = "";

    public MediaItem(a rss) {
        Vector temp = rss.b("title");
        // Only null is tested before reading the first element.
        if (temp != null)
            title = ((a) temp.elementAt(0)).a();
        temp = rss.b("creator");
        if (temp != null)
            ((a) temp.elementAt(0)).a();

        temp = rss.b("rating");
        if (temp != null)
            ((a) temp.elementAt(0)).a();

        temp = rss.b("file");
        if (temp != null)
            fileUrl = ((a) temp.elementAt(0)).a();
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    /**
     * Every viewMode, known or not, returns one font height, so each entry of this type takes one
     * row. Each y is offset by viewPos.
     */
    public final int paintItem(Graphics g, int x, int y, int width,
            int viewPos, int viewMode) {
        int itemHeight = Font.getDefaultFont().getHeight();
        if (viewMode == 0) {
            g.setColor(0xe8f2fe);
            g.fillRoundRect(x, y + viewPos, width, itemHeight, 10, 10);

            g.setColor(0x001b9b);
            g.drawString(title, x + 4, y + viewPos,
                    (Graphics.TOP | Graphics.LEFT));
            return itemHeight;
        } else if (viewMode == 1) {
            g.setColor(0xffffff);
            g.fillRoundRect(x, y + viewPos, width, itemHeight, 10, 10);

            g.setColor(0x000000);
            g.drawString(title, x + 4, y + viewPos,
                    (Graphics.TOP | Graphics.LEFT));
            return itemHeight;
        } else if (viewMode == 2) {
            g.setColor(0x001b9b);
            g.fillRoundRect(x, y + viewPos, width, itemHeight, 10, 10);

            g.setColor(0xffffff);
            g.drawString(title, x + 4, y + viewPos, (Graphics.TOP | Graphics.LEFT));
            return itemHeight;
        }
        return itemHeight;
    }
}
