/*
 * A list entry built from an a object that keeps title, description, enclosure and pubdate texts
 * and draws itself in one of three view modes. Mode 0 draws a title bar, then the description
 * wrapped to the item width by wrapText, then the date and a bold "Listen Now!" label, and returns
 * the total height used. Modes 1 and 2 draw only a one-row title bar. The constructor calls e() on
 * the object first. Then, for each tag name, it keeps the a() text of the first element of the
 * Vector from b, leaving "" when b returns null.
 */
package rssfeeds;

import UIPackage.ListItem;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * RssItem class to display an Item.
 *  
 */
public final class RssItem extends ListItem {
    private String title = "";

    private String description = "";

    private String enclosureUrl = "";

    private String pubDate = "";

    public RssItem(a rss) {
        rss.e();
        Vector temp = rss.b("title");
        if (temp != null)
            title = ((a) temp.elementAt(0)).a();
        temp = rss.b("description");
        if (temp != null)
            description = ((a) temp.elementAt(0)).a();
        temp = rss.b("enclosure");
        if (temp != null) {
            enclosureUrl = ((a) temp.elementAt(0)).a();
            System.err.println("enclosure: " + enclosureUrl);
        }
        temp = rss.b("pubdate");
        if (temp != null) {
            pubDate = ((a) temp.elementAt(0)).a();
        }
    }

    // viewMode 0 draws the full item, 1 and 2 draw only the title
    public final int paintItem(Graphics g, int x, int y, int width,
            int viewPos, int viewMode) {
        int itemWidth = width;
        int itemHeight = Font.getDefaultFont().getHeight();
        // This is the returned height: one font height by default, replaced in mode 0 by the
        // measured total.
        int add = itemHeight;
        if (viewMode == 0) {
            g.setColor(0xe8f2fe);
            g.fillRoundRect(x, y + viewPos, itemWidth, itemHeight, 10, 10);

            g.setColor(0x001b9b);
            g.drawString(title, x + 4, y + viewPos,
                    Graphics.TOP | Graphics.LEFT);
            add = itemHeight;
            // Body text starts one font height below the item top.
            int pos = y + add + viewPos;
            g.setColor(0xffffff);
            Vector lines = wrapText(description, itemWidth);
            for (int i = 0; i < lines.size(); i++) {
                g.drawString((String) lines.elementAt(i), x + 4, pos,
                        Graphics.TOP | Graphics.LEFT);
                // Rows advance by the font's baseline position rather than its full height.
                pos += Font.getDefaultFont().getBaselinePosition();
            }

            g.drawString(pubDate, x + 4, pos, Graphics.TOP | Graphics.LEFT);
            pos += Font.getDefaultFont().getBaselinePosition();
            // Draw the listen label
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                    Font.SIZE_MEDIUM));
            g.drawString("Listen Now!", x + 4, pos, Graphics.TOP
                    | Graphics.LEFT);
            // The font is reset to the default so later items are not drawn bold.
            g.setFont(Font.getDefaultFont());
            pos += Font.getDefaultFont().getBaselinePosition();

            // The height runs from the item top to pos, plus 4 pixels. With font height 16,
            // baseline 13 and two description lines, pos ends 16 + 4·13 = 68 below the top, so 72
            // is returned.
            add = pos - y - viewPos + 4;
        } else if (viewMode == 1) {
            g.setColor(0xffffff);
            g.fillRoundRect(x, y + viewPos, itemWidth, itemHeight, 10, 10);

            g.setColor(0x000000);
            g.drawString(title, x + 4, y + viewPos,
                    Graphics.TOP | Graphics.LEFT);
            g.setColor(0xffffff);
        } else if (viewMode == 2) {
            g.setColor(0x001b9b);
            g.fillRoundRect(x, y + viewPos, itemWidth, itemHeight, 10, 10);

            g.setColor(0xffffff);
            g.drawString(title, x + 4, y + viewPos,
                    Graphics.TOP | Graphics.LEFT);
        }
        return add;
    }

    /**
     * Splits text into lines narrower than width minus the width of "---". Each line grows one
     * character at a time while its measured width stays below that limit. Empty text yields no
     * lines.
     */
    private static Vector wrapText(String text, int width) {
        int wordOffset = 0;
        int offset = 0;
        Vector lines = new Vector();
        int TAB_SIZE = Font.getDefaultFont().stringWidth("---");
        width = width - TAB_SIZE;
        while (offset < text.length()) {
            // The loop exits once the substring reaches the limit, so the character at offset is
            // the one that did not fit and starts the next line.
            while (Font.getDefaultFont().substringWidth(text, wordOffset,
                    (offset - wordOffset)) < width) {
                ++offset;
                if (offset >= text.length()) {
                    break;
                }
            }
            // The last piece is kept as it is. A break that falls on a space ends the line before
            // the space. Any other break gets a "-" appended to mark a split word.
            if (offset == text.length()) {
                lines.addElement(text.substring(wordOffset, offset));
            } else if (text.substring(offset, offset + 1).equals(" ")) {
                lines.addElement(text.substring(wordOffset, offset));
            } else {
                lines.addElement(text.substring(wordOffset, offset) + "-");
            }
            // The next line begins at offset, so a space at the break becomes that line's first
            // character.
            wordOffset = offset;
        }
        return lines;
    }
}
