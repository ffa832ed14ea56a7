/*
 * A list entry built from an a object that keeps title, description and pubDate texts and draws
 * only the title. For each tag name, the constructor passes the name to b and, when the returned
 * Vector is non-empty, keeps the a() text of its first element. Otherwise the field stays "".
 * paintItem draws one of three looks chosen by viewMode and returns the height it used.
 */
package rssfeeds;

import UIPackage.ListItem;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * An item in an RSS feed.
 */
public final class FeaturedItem extends ListItem {
    private String title = "";

    private String description = "";

    private String pubDate = "";

    public FeaturedItem(a rss) {
        System.err.println("making feed");
        Vector temp = rss.b("title");
        if (temp.size() > 0)
            title = ((a) temp.elementAt(0)).a();
        temp = rss.b("description");
        if (temp.size() > 0)
            description = ((a) temp.elementAt(0)).a();
        temp = rss.b("pubDate");
        if (temp.size() > 0) {
            pubDate = ((a) temp.elementAt(0)).a();
        }
        System.err.println("Made feed with:" + title + description + pubDate);
    }

    /**
     * Each y is offset by viewPos. The returned height is one font height in modes 0 and 1, and
     * two in mode 2 or any other value.
     */
    public final int paintItem(Graphics g, int x, int y, int width, int viewPos,
            int viewMode) {
        int itemHeight = Font.getDefaultFont().getHeight();
        if (viewMode == 0) {
            g.setColor(0xe8f2fe);
            g.fillRoundRect(x, y + viewPos, width, itemHeight, 10, 10);

            g.setColor(0x001b9b);
            g.drawString(title, x + 4, y + viewPos,
                    Graphics.TOP | Graphics.LEFT);
            return itemHeight;
        } else if (viewMode == 1) {
            g.setColor(0xffffff);
            g.fillRoundRect(x, y + viewPos, width, itemHeight, 10, 10);

            g.setColor(0x000000);
            g.drawString(title, x + 4, y + viewPos,
                    Graphics.TOP | Graphics.LEFT);
            return itemHeight;
        } else if (viewMode == 2) {
            // Draw Featured Box
            g.setColor(0xeba80f);
            // Mode 2 fills two rows: a banner row and a title row below it.
            g.fillRoundRect(x, y + viewPos, width, itemHeight * 2, 10, 10);

            g.setColor(0x000000);
            // The bold medium font is used for the banner only and is reset to the default before
            // the title is drawn.
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                    Font.SIZE_MEDIUM));
            // Centered at width/2 regardless of x, so with width 240 the banner is centered at
            // 120.
            g.drawString("Featured Event", width / 2, y + viewPos,
                    Graphics.TOP | Graphics.HCENTER);
            g.setFont(Font.getDefaultFont());

            // Draw Title
            g.drawString(title, x + 4, y + itemHeight + viewPos,
                    Graphics.TOP | Graphics.LEFT);
            return itemHeight * 2;
        }
        return itemHeight * 2;
    }
}
