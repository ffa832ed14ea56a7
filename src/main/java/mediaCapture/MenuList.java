package mediaCapture;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuList {
    private String[] shortLabels = {
        "Capture", "Upload", "Delete", "Help", "Menu", "Loop"
    };
    private String[] longLabels = {
        "Take a Picture",
        "Upload to Server",
        "Delete Selection",
        "Help Menu",
        "Return to Menu",
        "Continuous Capture"
    };
    /**
     * Get the long description of a menu item, as it should appear
     * in the status line.
     * @param i The index of the menu item, starting from zero.
     * @return The description of the menu item.
     */
    public final String getLabel(int i) {
        return longLabels[i];
    }
    /**
     * Get the number of items in the menu
     * @return The number of menu items
     */
    public final int getCount() {
        return shortLabels.length;
    }
    /**
     * Draw the menu on the screen.
     * @param g The graphics device for drawing
     * @param selectedItem The index of the highlighted item
     * @param itemGap The vertical gap between two items
     */
    protected final void drawMenu(Graphics g, int selectedItem, int itemGap) {
        int positionY = 35;
        Font font = Font.getDefaultFont();
        //Drawing the arrow on top of the menu
        g.setColor(0x3957D5);
        g.fillTriangle(5, 34, 25, 24, 45, 34);
        for (int i = 0; i < shortLabels.length; i++) {
            g.setColor(0x000000);
            if (selectedItem == i) {
                g.setColor(0x3957D5);
                g.fillRect(1, positionY, 50, font.getHeight());
                g.setColor(0xFFFFFF);
            }
            g.setColor(0xFFFFFF);
            g.drawString(shortLabels[i], 26, positionY, Graphics.HCENTER | Graphics.TOP);
            positionY += font.getHeight() + itemGap;
        }
        //Drawing the arrow at the bottom of the menu
        g.setColor(0x3957D5);
        g.fillTriangle(5, positionY - itemGap + 1, 25, positionY - itemGap + 11, 45, positionY - itemGap + 1);
        g.setColor(0xFFFFFF);
    }
} // of MenuList
