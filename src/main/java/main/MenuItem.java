/*
 * Holds one grid entry's icon, label and vertical offset; draw places the icon top-centred at the
 * given point, shifted by the offset that GridMenuCanvas changes to make it bounce.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem {

    private Image image;
    private String label;
    private int yOff;

    public MenuItem(Image image, int x, int y, String label) {
        this.image = image;
        yOff = 0;
        this.label = label;
    }
    
    public final String getLabel() { return label; }

    public final void setYOffset(int dy) {
        yOff = dy;
    }

    public final void draw(Graphics g, int centerx, int centery) {
        if (image != null) {
            g.drawImage(image, centerx, centery + yOff, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
