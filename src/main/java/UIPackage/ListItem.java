/*
 * Base type for list rows that draw themselves and return the height they used.
 */
package UIPackage;

import javax.microedition.lcdui.Graphics;

public abstract class ListItem {
	public abstract int paintItem(Graphics g, int x, int y, int width,
			int scrollOffset, int color);
}
