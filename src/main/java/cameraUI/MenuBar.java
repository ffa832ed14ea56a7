/*
 * Holds the labels and descriptions of a six-row side menu and draws it as a column 50 pixels wide
 * with one row highlighted. The constructor loads two arrow images once. drawMenu puts the up
 * arrow at the top, each label below it, and the down arrow after the last row, skipping any arrow
 * that failed to load.
 */
package cameraUI;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuBar {

    /**
     * labels and descriptions are parallel arrays. CameraCanvas acts on indexes 0 to 5 in this
     * order, so reordering them changes what each menu row does.
     */
    private String[] labels = {"Capture", "Upload", "Delete", "Help", "Menu","Loop"};
    private String[] descriptions = {"Take a Picture", "Upload to Server", "Delete Selection",
            "Help Menu", "Return to Menu", "Continuous Capture" };
    private Image arrowUp;
    private Image arrowDown;

    public MenuBar() {
        loadArrows();
    }

    /**
     * The arrays have a fixed length, so an index outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void setLabel(String label, int menuIndex) {
        labels[menuIndex] = label;
    }

    public final void setDescription(String description, int index) {
        descriptions[index] = description;
    }

    /**
     * A failed load only prints an error and leaves that field null, so the menu still draws
     * without that arrow.
     */
    private void loadArrows() {
        try {
            arrowUp = Image.createImage("/camera/arrowup.png");
        } catch (IOException e) {
            System.err.println("Error Reading arrowup.png" + e);
        }
        try {
            arrowDown = Image.createImage("/camera/arrowdown.png");
        } catch (IOException e) {
            System.err.println("Error Reading camera/arrowdown.png" + e);
        }
    }

    public static int getMenuWidth() {
        return 50;
    }

    public final String getDescription(int index) {
        return descriptions[index];
    }

    public final int getLabelCount() {
        return labels.length;
    }


    protected final void drawMenu(Graphics g, int selectedIndex, int menuOffset) {
        int padding = 1;
        int top = 24;
        int x = getMenuWidth() / 2;
        // The first row starts 11 pixels below the up arrow's top edge.
        int y = 11 + top;
        if (arrowUp != null) {
            g.drawImage(arrowUp, x, top, Graphics.TOP | Graphics.HCENTER);
        }
        for (int i = 0; i < labels.length; i++) {
            g.setColor(0);
            if (selectedIndex == i) {
                g.setColor(0x3957D5);
                // The highlight starts at x 1, is one font line tall and spans the full menu
                // width.
                g.fillRect(1, y, getMenuWidth(), Font.getDefaultFont().getHeight());
                g.setColor(0xFFFFFF);
            }
            g.drawString(labels[i], x + 1, y, Graphics.TOP | Graphics.HCENTER);
            // With a 12-pixel font and menuOffset 2, rows start at y 35, 49, 63 and so on.
            y += Font.getDefaultFont().getHeight() + menuOffset;
        }
        if (arrowDown != null) {
            // Subtracting menuOffset removes the gap added after the last row, so the down arrow
            // sits padding pixels below that row.
            g.drawImage(arrowDown, x, y - menuOffset + padding, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
