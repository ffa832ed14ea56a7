/*
 * Draws a centered, rounded pop-up box that lists each option's toString text, highlights the
 * selected one, and tracks the selection. The first paint sizes the box from the default font and
 * the option texts, and later paints reuse those sizes. nextItem and previousItem wrap around at
 * the ends, while setSelectedIndex clamps into range.
 */
package UIPackage;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OptionMenu {
	
	private int boxX, boxY, boxWidth, boxHeight, padding, screenWidth, screenHeight, arcWidth, arcHeight, itemSpacing;
	
	private int itemHeight, maxTextWidth, itemWidth;
	
	private int selectedIndex;
	
	private Vector items;
	
	/**
	 * Set once layout has run and never cleared, so text replaced through setItem after the first
	 * paint keeps the old measured width.
	 */
	private boolean laidOut = false;

	public OptionMenu(int screenWidth, int screenHeight, Vector options) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		padding = 2;
		// The caller's Vector itself is kept, so later changes to it show up here.
		items = options;
		arcWidth = 8;
		arcHeight = 8;
		itemSpacing = 8;
		selectedIndex = 0;
	}
	
	/**
	 * Starts from 70% of the screen, grows to fit the widest text and all rows, and is capped at
	 * the screen. A 240x320 screen with a 16 px font gives a 168x224 box with 24 px rows, so six
	 * rows (144 px) fit without growing.
	 */
	private void layout(Graphics g){
		boxWidth = screenWidth * 7 / 10;
		boxHeight = screenHeight * 7 / 10;
		itemWidth = boxWidth * 7 / 10;
		itemHeight = g.getFont().getHeight() + itemSpacing;
		maxTextWidth = measureMaxWidth(g);
		itemWidth = Math.max(itemWidth, maxTextWidth + 2 * padding);
		itemWidth = Math.min(itemWidth, screenWidth - 2 * padding);
		boxHeight = Math.max(boxHeight, itemHeight * items.size());
		boxHeight = Math.min(boxHeight, screenHeight);
		// When the rows fill the whole screen height, spacing is dropped and the height is
		// recomputed with bare font-height rows. itemSpacing stays 0 afterwards, which also puts
		// the text at the top of each row in paintItems.
		if (boxHeight == screenHeight){
			System.err.println("Too Big");
			itemHeight = g.getFont().getHeight();
			itemSpacing = 0;
			boxHeight = Math.max(screenHeight * 7 / 10, itemHeight * items.size());
			boxHeight = Math.min(boxHeight, screenHeight);
		}
		boxWidth = Math.max(boxWidth, itemWidth + 2 * padding + 10);
		boxWidth = Math.min(boxWidth, screenWidth);
		boxX = (screenWidth - boxWidth) / 2;
		boxY = (screenHeight - boxHeight) / 2;
		laidOut = true;
	}
	
	private int measureMaxWidth(Graphics g){
		int maxwidth = 0;
		Font font = g.getFont();
		for (int i = 0; i < items.size(); i++){
			maxwidth = Math.max(maxwidth, font.stringWidth(items.elementAt(i).toString()));
		}
		System.err.println("max string width is " + maxwidth);
		return maxwidth;
	}
	
	public final void paint(Graphics g){
		g.setFont(Font.getDefaultFont());
		if (!laidOut){
			layout(g);
		}
		g.setColor(0, 0, 0);
		g.fillRoundRect(boxX - padding, boxY - padding, boxWidth + padding * 2, boxHeight + padding * 2, arcWidth, arcHeight);
		g.setColor(0xBBBBBB);
		g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, arcWidth, arcHeight);
		paintItems(g, selectedIndex);
	}
	
	private void paintItems(Graphics g, int selectedIndex){
		// Leftover height is split into items.size()+1 equal gaps, one above each row and one
		// below the last. With a 224 px box and six 24 px rows, each gap is 80 / 7 = 11.
		int itemX = (boxWidth - itemWidth) / 2;
		int itemSpace = Math.max(0, (boxHeight - itemHeight * items.size()) / (items.size() + 1));
		for (int i = 0; i < items.size(); i++){
			g.setColor(i == selectedIndex ? 0x3957d5 : 0xBBBBBB);
			g.fillRoundRect(boxX + itemX, boxY + itemSpace * (i + 1) + itemHeight * i,
					itemWidth, itemHeight, arcWidth, arcHeight);
			g.setColor(i == selectedIndex ? 0xffffff : 0x000000);
			g.drawString(items.elementAt(i).toString(), screenWidth / 2,
					boxY + itemSpace * (i + 1) + itemHeight * i + itemSpacing / 2,
							Graphics.TOP|Graphics.HCENTER);
		}
	}
	
	public final int nextItem(){
		this.selectedIndex  += 1;
		if ( this.selectedIndex  > items.size() - 1) {
			this.selectedIndex  = 0;
		}
		return this.selectedIndex ;
	}
	
	public final int previousItem(){
		this.selectedIndex  -= 1;
		if ( this.selectedIndex  < 0) {
			this.selectedIndex  = items.size() - 1;
		}
		return this.selectedIndex ;
	}
	
	public final int getSelectedIndex(){
		return selectedIndex;
	}
	
	public final int setSelectedIndex(int i){
		this.selectedIndex = i;
		this.selectedIndex = Math.min(this.selectedIndex, items.size() - 1);
		this.selectedIndex = Math.max(this.selectedIndex, 0);
		return this.selectedIndex;
	}

	public final void setItem(String t, int index) {
		items.setElementAt(t, index);
	}

}
