/*
 * Shows one album page full screen and can draw an option menu over it. Key presses go to
 * handleMainKey or handleMenuKey depending on mode. In the page view, UP and DOWN move the
 * highlighted row and FIRE opens the menu; in the menu, UP and DOWN move its selection and FIRE
 * closes it and runs the chosen action. showUser supplies the user name and page size and starts
 * the first page's load, and that page's worker thread repaints this canvas as entries arrive.
 */
package album;

import UIPackage.OptionMenu;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import main.MainMenu;

public final class AlbumCanvas extends Canvas {

  private AlbumPager model;
  private Display display;
  private MainMenu controller;
  private OptionMenu menu;
  
  /**
   * MAIN or MENU; it starts as MAIN because int fields default to 0.
   */
  private int mode;
  /**
   * Row highlighted on the current page. It is passed to the page's paint as its frame and picks
   * the photo for View Photo.
   */
  private int selectedIndex = 0;

  private String username = "";

  public AlbumCanvas(Display display, Displayable previous, MainMenu controller) {

    this.setFullScreenMode(true);
    this.model = new AlbumPager();
    this.display = display;
    this.controller = controller;

    if (this.model != null)
    model.addPage(new AlbumPage("Title", 0));
    
    // This order fixes the indices that runMenuAction switches on, from 0 for View Photo to 5 for
    // Cancel.
    Vector menuVector = new Vector();
    menuVector.addElement("View Photo");
    menuVector.addElement("Refresh Page");
    menuVector.addElement("Next Page");
    menuVector.addElement("Previous Page");
    menuVector.addElement("Main Menu");
    menuVector.addElement("Cancel");
    this.menu = new OptionMenu(getWidth(), getHeight(), menuVector);
  }

  protected final void paint(Graphics g) {
    g.setColor(0xffffff);   //white background
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0x000000);   //black letters
    model.paint(g, 0, 0, getWidth(), getHeight(), selectedIndex);
    if (mode == MENU) {
    	menu.paint(g);
    }
  }

  protected final void keyPressed(int keyCode) {
  	switch (mode) {
  	case MAIN:
  		handleMainKey(keyCode);
  		break;
  	case MENU:
  		handleMenuKey(keyCode);
  		break;
  	}
  }
  
  private void handleMainKey(int keyCode){
  	int action = 0;

    // In either mode, the star key leaves for the main menu, while the pound key, the two negative
    // codes and the digit keys are swallowed without a repaint.
    switch (keyCode) {
    	case MainMenuKey:
    		controller.showScreen(MainMenu.MAIN_MENU);
    		return;
    	case OptionKey:
    		return;
    	case -26:
    		return;
    	case -25:
    		return;
		case Zero:
		case One:
		case Two:
		case Three:
		case Four:
		case Five:
		case Six:
		case Seven:
		case Eight:
		case Nine:
			return;
    	default:
	    	try {
	        	action = getGameAction(keyCode);
	      	}
	      	catch (Exception e) {
	        	System.err.println("Invalid KeyCode: " + keyCode);
	        	return;
	      	}
    }

    if (action == UP) {

      selectedIndex = Math.max(0, selectedIndex - 1);

    } else if (action == DOWN) {

      selectedIndex = selectedIndex + 1;
      // here the height should be measured with the height of text, not fixed.
      selectedIndex = Math.min(selectedIndex, getHeight() / 30 - 3);
      // The second cap is the page's last loaded index. On a 320 px screen the first cap is 320 /
      // 30 - 3 = 7.
      selectedIndex = Math.min(selectedIndex, model.current().getLastIndex());

    } else if (action == LEFT) {

    } else if (action == RIGHT) {

    } else if (action == FIRE) {
    	// This only sets the mode; the repaint below then draws the menu over the page.
    	mode = MENU;
    }

    repaint();

  }

  private void handleMenuKey(int keyCode){

  	int action = 0;
    switch (keyCode) {
    	case MainMenuKey:
    		controller.showScreen(MainMenu.MAIN_MENU);
    		return;
    	case OptionKey:
    		return;
    	case -26:
    		return;
    	case -25:
    		return;
		case Zero:
		case One:
		case Two:
		case Three:
		case Four:
		case Five:
		case Six:
		case Seven:
		case Eight:
		case Nine:
			return;
    	default:
	    	try {
	        	action = getGameAction(keyCode);
	      	}
	      	catch (Exception e) {
	        	System.err.println("Invalid KeyCode: " + keyCode);
	        	return;
	      	}
    }
    if (action == UP) {
    	this.menu.previousItem();
    	repaint();
    } else if (action == DOWN) {
      	this.menu.nextItem();
      	repaint();
    } else if (action == LEFT) {
      	// LEFT hands control back to the controller without changing the mode or running a menu
      	// action.
      	this.controller.leaveScreen(MainMenu.FRIENDS_SCREEN);
      	this.controller.returnToMenu();
    } else if (action == RIGHT) {
    	
    } else if (action == FIRE) {
    	// The mode is reset before the action runs, so coming back from a screen the action opens
    	// shows the page rather than the menu.
    	this.mode = MAIN;
    	runMenuAction(this.menu.getSelectedIndex());
    }
		repaint();
      
      }
      
    // here index is the index of menuVector in menu form
  private void runMenuAction(int index){
  	switch (index){
		case 0: 
			// view photo
			CommentForm commentForm = new CommentForm("Image Form", this.display, this);
			// getEntry returns null when selectedIndex is past the loaded entries.
			commentForm.loadPhoto(model.current().getEntry(selectedIndex), getWidth());
			display.setCurrent(commentForm);
			break;
		case 1:
			// refresh page
			reloadAlbum();
			break;
		case 2:
    	// next page
			model.next();
			if (!model.current().isLoaded()) {
				model.current().setTitle(username + "'s album (" + model.getIndex() + ")");
				model.current().load(this, username);
			}
			break;
		case 3:
			// prev page
			model.previous();
			if (!model.current().isLoaded()) {
				model.current().setTitle(username + "'s album (" + model.getIndex() + ")");
				model.current().load(this, username);
			}
			break;
		case 4:
			// main menu
			controller.showScreen(MainMenu.MAIN_MENU);
			break;
		case 5: 
			// cancel
			break;
	}

  }
  /**
   * Sets the user name that later page loads and titles reuse, and a page size of height / 30 (10
   * for a 320 px screen). It then starts the current page's load unless that load has already
   * finished.
   */
  public final void showUser(String username) {

    this.username = username;

    int height = getHeight();
    // Page size is the number of 30 px rows that fit on screen.
    model.setPageSize(height / 30);

    if (model.current().isLoaded()) return;

    model.current().setTitle(username + "'s album (" + model.getIndex() + ")");
    model.current().load(this, username);

  }

  /**
   * refresh ignores the request while a load is still running, so repeated Refresh Page choices
   * during a fetch do nothing.
   */
  private void reloadAlbum() {
    model.current().refresh(this, username);
  }

  private static final int MAIN = 0;
  private static final int MENU = 1;
  
  private static final int MainMenuKey = KEY_STAR;
  private static final int OptionKey = KEY_POUND;
  
  private static final int Zero  = KEY_NUM0;
  private static final int One   = KEY_NUM1;
  private static final int Two   = KEY_NUM2;
  private static final int Three = KEY_NUM3;
  private static final int Four  = KEY_NUM4;
  private static final int Five  = KEY_NUM5;
  private static final int Six   = KEY_NUM6;
  private static final int Seven = KEY_NUM7;
  private static final int Eight = KEY_NUM8;
  private static final int Nine  = KEY_NUM9;
}
