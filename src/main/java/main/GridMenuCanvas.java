/*
 * Draws a 3-by-3 grid of icon menu items on a full-screen black canvas, with the selected item's
 * label across the top and a highlight image over it. Key presses either move the selection or
 * switch screens on the owning MainMenu. The items are built once from MainMenu's icon names and
 * labels, while paintItems works out the same cell positions again on every paint. Moving the
 * selection starts a bouncing animation on a separate thread, and the two volatile flags let the
 * key handler stop a bounce in progress before starting the next one.
 */
package main;

import alertUI.AlertBox;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MainMenu icon menu for Glog J2ME client
 */
public final class GridMenuCanvas extends Canvas {
    
    /**
     * Supplies the icon names and labels while the grid is built, and receives every screen switch
     * that the keys ask for.
     */
    private MainMenu menu;
    private Display display;
    private Glog midlet;

    /**
     * Holds the MenuItem objects in row-major order, so index = row * 3 + col, and index + 1 is
     * the screen id that the item opens.
     */
    private Vector items;

    private Image topBarImage;
    private Image selectImage;
    /**
     * Index into items of the highlighted cell; the wrapping in keyPressed keeps it between 0 and
     * items.size() - 1.
     */
    private int selectedIndex;

    // Faster user interactions - Cancel previously incomplete selection animation
    
    private volatile boolean stopRequested = false;
    /**
     * Both flags are written by the key handler and by the animation thread, hence volatile;
     * animating is true from animateSelected until the bounce ends or is stopped.
     */
    private volatile boolean animating = false;
    
    // Label font for the selected menu item
    private final Font labelFont = 
    	        Font.getFont(Font.FACE_MONOSPACE, 
    			             Font.STYLE_BOLD, 
    		                 Font.SIZE_MEDIUM);

    public GridMenuCanvas(Display display, Glog midlet, MainMenu menu) {
        setFullScreenMode(true);
        this.display = display;
        this.midlet = midlet;
        
        // Index 4 is the centre cell of the 3-by-3 grid.
        selectedIndex = 4;
        items = new Vector();
        
        this.menu = menu;
        // menu must be set before this call, because buildItems calls back into it for icon names
        // and labels.
        buildItems();
        loadTopBar();
        loadSelectImage();
    }

    /**
     * Loads top bar image
     * @return void
     */
    private void loadTopBar() {
        try {
            topBarImage = Image.createImage("/chat/TopBar.png");
        } catch (Exception e) {
            AlertBox.showError(display, "Error Init Images", e.toString());
        }
    }

    /**
     * Loads the select image
     * @return void
     */
    private void loadSelectImage() {
        try {
            selectImage = Image.createImage("/chat/select.png");
        } catch (Exception e) {
            AlertBox.showError(display, "Error Init Images", e.toString());
        }
    }

    /**
     * Builds menu items
     * @return void
     */
    private void buildItems() {
        try {
            int row, col, index = 0 ;

            // perform centering of menu items from the center of icons
            // based on how big the availible area is
            int cellHeight = (getHeight() - 32) / 3;
            // The top 32 pixels are kept for the label. On a 320-pixel-high screen each row is
            // (320 - 32) / 3 = 96 high, and a 48-pixel icon is pushed down (96 - 48) / 2 = 24, so
            // row 0 starts at y = 56; on screens too short for 48-pixel cells the offset is
            // clamped to 0.
            int iconCenterY = (cellHeight - 48) / 2;
            int centeringYOffset = Math.max(0, iconCenterY);

            // loop for 3 rows by 3 collumns to create the main menu icons
            for (row = 0; row < 3; row++) 
            {
                for (col = 0; col < 3; col++) 
                {
                    // x is the centre of the column: on a 240-pixel-wide screen the columns sit at
                    // 40, 120 and 200.
                    int x = col * (getWidth() / 3) + (getWidth() / 6);
                    int y = row * cellHeight + 32 + centeringYOffset ;

                    // index runs from 0 to 8, matching the nine entries in MainMenu's name and
                    // label arrays.
                    Image img = Image.createImage("/chat/" + menu.getIconName(index));
                    MenuItem item = new MenuItem(img, x, y, menu.getLabel(index));
                    items.addElement(item);
                    index++;
                }
            }
        } catch (Exception e) {
            // An exception on any image ends the whole loop, so items can be left with fewer than
            // nine entries.
            AlertBox.showError(display, "Error Init Images", e.toString());
        }
    }

    /**
     * Paint menu and items
     * @return void
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        // Clearing to black first erases the previous frame, including where a bouncing icon was
        // drawn.
        g.fillRect(0, 0, getWidth(), getHeight());
        paintItems(g);
    }

    /**
     * Paint the items on menu
     * @return void
     */
    private void paintItems(Graphics g) {
        int row, col, index = 0;
        
        // perform centering of menu items from the center of icons
        // based on how big the availible area is
        int cellHeight = (getHeight() - 32) / 3;
        int iconCenterY = (cellHeight - 48) / 2;
        int centeringYOffset = Math.max(0, iconCenterY);
        
        for (row = 0; row < 3; row++) {
            for (col = 0; col < 3; col++) {
                // Positions are worked out again on each paint with the same formula as
                // buildItems, reading the current getWidth and getHeight.
                MenuItem item = (MenuItem) items.elementAt(index);
                int x = col * (getWidth() / 3) + (getWidth() / 6);
                int y = row * cellHeight + 32 + centeringYOffset ;
                
                g.setColor(7067);
                // draw adds the item's own y offset, which is how the bounce becomes visible.
                item.draw(g, x, y);
                
                if (selectedIndex == index) {
                    drawLabel(g, item.getLabel());
                    // The highlight is centred 24 pixels below the item top, the middle of a
                    // 48-pixel cell.
                    g.drawImage(selectImage, x, y + 24, Graphics.HCENTER | Graphics.VCENTER);
                } // draw selected item label
                index++;
            }
        }
    }
    
    /**
     * Draws the label of the selected item at the top of the screen
     * @return void
     */
    private void drawLabel(Graphics g, String label) {
        g.setFont(labelFont);
        g.setColor(0xffffff);
        g.drawString(label, getWidth() / 2, 5, Graphics.TOP | Graphics.HCENTER);
    }
    
    /**
     * Animates a menu item
     * @return void
     */
    private void animateSelected() {
        // The flag is set before the thread starts, so a key press that arrives at once already
        // sees an animation to cancel; the thread reads selectedIndex when it runs, not when it is
        // created.
        animating = true;
        new Thread() {
            public final void run() {
                animateItem(selectedIndex);
            }
        }.start();
    }
    
    /**
     * Bouncing animation for the selected menu item
     * @return void
     */
    private void animateItem(int index) {
        // Four bounces run with start speeds 16, 12, 8 and 4. dy = speed * t - 2 * t * t peaks at
        // t = speed / 4, so the bounces are 32, 18, 8 and 2 pixels high; at speed 16, dy is back
        // to 0 at t = 8 and turns negative at t = 9, which ends that bounce.
        int coeff = 4;
        MenuItem item = (MenuItem) items.elementAt(index);
        int dy = 0;
        while (coeff > 0) {
            int startSpeed = 4 * (coeff--);
            int time = 0;
            // Each tick sleeps 30 ms, so the first bounce takes ten ticks, from t = 0 to t = 9.
            while (dy >= 0) {
                try {
                    Thread.sleep(30);
                } catch (Exception e) { e.printStackTrace(); }
                // On a stop request the item is put back in place and both flags are cleared, so
                // the key handler can start a fresh bounce.
                if (stopRequested) {
                    item.setYOffset(0);
                    repaint();
                    stopRequested = false;
                    animating = false;
                    return;
                } else {
                    repaint();
                }
                dy = startSpeed * time - 2 * time * time;
                // A negative offset moves the icon up, since draw adds it to y.
                item.setYOffset(-1 * dy);
                time++;
            }
            // Resetting dy to 0 lets the inner loop run again for the next, lower bounce.
            dy = 0;
            item.setYOffset(0);
        }
        animating = false;
    }
    
    /**
     * MainMenu calls this whenever the canvas is shown again, so a bounce cut off by leaving the
     * menu does not leave stale flags behind.
     */
    public final void clearAnimationFlags() 
    {
    	animating = false;
    	stopRequested = false;
    }
    
    /**
     * Handle Key presses
     * @return void
     */
    public final void keyPressed(int keyCode) {
        int row, col;

        // Number keys 1 to 9 open screens directly, matching the numbers in the labels; 0 and star
        // are ignored, and pound exits at once.
        switch (keyCode) 
        {
	        case KEY_NUM1:
	            menu.showScreen(MainMenu.COMMUNITY_SCREEN);
	            return;
	        case KEY_NUM2:
	            menu.showScreen(MainMenu.ALBUM_SCREEN);
	            return;
	        case KEY_NUM3:
	            menu.showScreen(MainMenu.FRIENDS_SCREEN);
	            return;
	        case KEY_NUM4:
	            menu.showScreen(MainMenu.INBOX_SCREEN);
	            return;
	        case KEY_NUM5:
	            menu.showScreen(MainMenu.CAMERA_SCREEN);
	            return;
	        case KEY_NUM6:
	            menu.showScreen(MainMenu.SETTINGS_SCREEN);
	            return;
	        case KEY_NUM7:
	            menu.showScreen(MainMenu.EVENTS_SCREEN);
	            return;
	        case KEY_NUM8:
	            menu.showScreen(MainMenu.RECORDER_SCREEN);
	            return;
	        case KEY_NUM9:
	            menu.showScreen(MainMenu.EXIT_SCREEN);
	            return;
	        case KEY_NUM0:
	        case KEY_STAR:
	            return;
	        case KEY_POUND:
	            midlet.exitApp();
	            return;
	        default:
	            break;
        }

        int action;
        try {
            // Keys not handled above go through the game-action mapping; a key code the device
            // rejects is logged and ignored.
            action = getGameAction(keyCode);
        } catch (Exception e) {
            System.err.println("Invalid KeyCode: " + keyCode);
            return;
        }

        switch (action) {
            case UP:
                row = selectedIndex / 3;
                col = selectedIndex % 3;
                // Moving up from row 0 goes negative and wraps to the same column of the last row:
                // from index 1, (0 - 1) * 3 + 1 = -2, then 9 - 3 + 1 = 7.
                selectedIndex = (row - 1) * 3 + col;
                if (selectedIndex < 0) 
                {
                    selectedIndex = items.size() - 3 + col;
                }
                break;
            case DOWN:
                row = selectedIndex / 3;
                col = selectedIndex % 3;
                // Moving down past the last row wraps to the same column of row 0: from index 7, 3
                // * 3 + 1 = 10 is more than 8, so the selection becomes 1.
                selectedIndex = (row + 1) * 3 + col;
                if (selectedIndex > items.size() - 1) 
                {
                    selectedIndex = col;
                }
                break;
            case LEFT:
                // Left and right step through the row-major order and cross row ends, wrapping
                // between 0 and the last index.
                selectedIndex--;
                if (selectedIndex < 0) 
                {
                    selectedIndex = items.size() - 1;
                }
                break;
            case RIGHT:
                selectedIndex++;
                if (selectedIndex > items.size() - 1) 
                {
                    selectedIndex = 0;
                }
                break;
            case FIRE:
                // Items start at 0 while screen ids start at COMMUNITY_SCREEN = 1, hence the + 1;
                // index 8 opens EXIT_SCREEN.
                menu.showScreen(selectedIndex + 1);
                return;
        }
        
        // Cancel a running animation before starting a new one
        if (animating) {
            // The 50 ms wait is longer than the 30 ms animation tick, which gives the running
            // thread time to reach its stop check.
            stopRequested = true;
            try {
                Thread.sleep(50);
            } catch (Exception e) { e.printStackTrace(); }
        } else {
            // Clearing a leftover request here stops it from ending the new bounce on its first
            // tick.
            stopRequested = false;
        }
        
        // -6 is the left soft key on many handsets
        if (keyCode == -6) 
        {
            menu.showScreen(selectedIndex + 1);
            return;
        }
        // Every move restarts the bounce on the newly selected item, then repaints to show the new
        // highlight and label.
        animateSelected();
        repaint();
    }

}
