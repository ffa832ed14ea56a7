package dalveRel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import UIPackage.ListItem;

/**
 * Represents a friend in the friends list
 */
public final class FriendItem extends ListItem {
    private String name;

    /**
     * The class constructor
     *
     * @param name keeps the item name
     */
    public FriendItem(String name) {
        this.name = name;
    }

    /**
     * The method returns the name of the current friend item
     * @return the friend's name
     */
    public String getName() {
        return name;
    }

    /**
     * This method is called to ask the item plot itself in the following box
     *
     * @param g is the graphics object to draw to
     * @param x keeps the horizontal coordinate of the box the item is being printed in
     * @param y keeps the vertical coordinate of the box the item is being printed in
     * @param width is the width of the item
     * @param vOffset keeps the Y offset needed to put the item in the right position
     * @param dispMode keep the way to print the item: 0 for normal, 1 for
     * focused and 2 for pressed
     */
    public int paintItem(Graphics g, int x, int y, int width, int vOffset,
        int dispMode) {
        // Each row is one default-font line high. The height is returned so the caller can stack
        // rows.
        int lnSize = Font.getDefaultFont().getHeight();

        // Paint the item background and pick the text color
        switch (dispMode) {
        case 0: // normal
            g.setColor(0xE8F2FE);

            g.fillRoundRect(x, y + vOffset, width, lnSize, 10, 10);
            g.setColor(0x1B9B);
            break;
        case 1: // focused
            g.setColor(0xFFFFFF);
            g.fillRoundRect(x, y + vOffset, width, lnSize, 10, 10);
            g.setColor(0x000000);

            break;
        case 2: // pressed
            g.setColor(0xFF0084);
            g.fillRoundRect(x, y + vOffset, width, lnSize, 10, 10);
            g.setColor(0xFFFFFF);
            break;
        default:
            // An unknown mode draws nothing but still returns the row height, so the layout keeps
            // its space.
            return lnSize; // nothing to print

        }

        // The name is inset 4 pixels from the row's left edge.
        g.drawString(name, x + 4, y + vOffset, Graphics.TOP | Graphics.LEFT);
        return lnSize;
    }
}
