/*
 * Draws a scrollable screen: a wrapped bold title, an optional "By:" author line, then each
 * ListItem row stacked downward from the current scroll offset. paint records the viewport height
 * and the y where the last row ended. scrollDown reads both values to stop scrolling once the
 * content ends above the bottom of the viewport. scrollUp clamps the offset at zero, so the title
 * never moves below the top.
 */
package rssfeeds;

import UIPackage.ListItem;
import UIPackage.ScrollableList;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class AuthoredList extends ScrollableList {

    private String author;

    /**
     * Starts above the initial height so scrollDown is allowed before the first paint stores real
     * values.
     */
    private int lastOffset = 1001;

    private int height = 1000;

    AuthoredList(String title) {
        super(title);
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void scrollUp() {
        // Offsets are zero or negative. Moving up by 40 pixels is clamped so the page never starts
        // below y 0.
        scrollOffset += 40;
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }
    }

    public final void scrollDown() {
        // Uses the values from the previous paint. For example, content ending at y 150 on a
        // 208-pixel screen blocks any further scrolling.
        if (lastOffset < height) {
            return;
        }
        scrollOffset -= 40;

    }

    public final synchronized void paint(Graphics g, int x, int y, int width, int height) {
        // Saved for scrollDown, which compares it with lastOffset.
        this.height = height;
        Font headingFont = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(headingFont);
        g.setColor(0xffffff);
        // Rows are laid out from scrollOffset, so a negative offset shifts the whole page up.
        int ourOffset = scrollOffset;

        Vector titleWrap = wrapText(title, width);
        for (int txtIdx = 0; txtIdx < titleWrap.size(); txtIdx++) {
            g.drawString((String) titleWrap.elementAt(txtIdx), x + 4, ourOffset,
                    Graphics.TOP | Graphics.LEFT);
            ourOffset += headingFont.getHeight();

        }

        g.setFont(Font.getDefaultFont());
        if (author != null) {
            g.drawString("By: " + author, width / 2,
                    ourOffset, Graphics.TOP | Graphics.HCENTER);
            ourOffset += Font.getDefaultFont().getHeight();
        }
        if(this.items.size()==0){
          // The placeholder is centred at half the height and ignores scrolling.
          g.drawString("Loading...", width / 2,
                  height/2, Graphics.TOP  | Graphics.HCENTER);
        }
        for (int itemIdx = 0; itemIdx < items.size(); itemIdx++) {
            ListItem item = (ListItem) items.elementAt(itemIdx);
            if (item != null) {
                System.err.println("Drawing at offset " + ourOffset);
                // state 2 marks the selected row, other rows alternate 0 and 1
                int rowThickness = item
                        .paintItem(
                                g,
                                0,
                                ourOffset,
                                width,
                                0,
                                selectedIndex == itemIdx ? 2
                                        : itemIdx % 2);
                ourOffset += rowThickness;
                System.err.println("incrementing " + rowThickness);
            }

        }
        // This is the bottom of the content in screen coordinates, because the layout started at
        // scrollOffset.
        lastOffset = ourOffset;
        System.err.println("last: " + lastOffset + " max:" + height);
    }

    /**
     * Grows stopIdx until the width from startIdx reaches maxWidth or the text ends, emits that
     * span, then starts the next line at stopIdx. Example: 6-pixel characters, maxWidth 60 and
     * "Hello wonderful world" stop at index 10 with width 60, giving "Hello wond-". The next line
     * starts at "e".
     */
    private static Vector wrapText(String text, int width) {
        Font headingFont = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_BOLD, Font.SIZE_LARGE);
        int fontWidth = headingFont.stringWidth("---");

        Vector results = new Vector();
        int startIdx = 0;
        int stopIdx = 0;
        // Keeps room for the appended hyphen.
        int maxWidth = width - fontWidth;
        while (stopIdx < text.length()) {
            while (headingFont.substringWidth(text, startIdx, stopIdx
                    - startIdx) < maxWidth) {
                stopIdx++;
                if (stopIdx >= text.length()) {
                    break;
                }
            }
            // hyphenate unless the line ends at the text end or a space
            if (stopIdx == text.length()) {
                results.addElement(text.substring(startIdx, stopIdx));
            } else if (text.substring(stopIdx, stopIdx + 1).equals(" ")) {
                results.addElement(text.substring(startIdx, stopIdx));
            } else {
                results.addElement(text.substring(startIdx, stopIdx) + "-");
            }
            startIdx = stopIdx;
        }
        return results;
    }
}
