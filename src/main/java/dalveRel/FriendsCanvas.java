/*
 * Shows a full-screen list of friends that a background thread fills from the server, with an
 * option menu that can be opened over it. The mode field picks which handler gets key presses:
 * handleListKey moves through the list, and handleMenuKey moves through the menu and passes the
 * chosen entry to handleMenuAction. That method opens an album, a message form or the main menu
 * for the selected friend. loadFriends must be called to fill the list, and paint draws the list,
 * then any status text, then the menu on top.
 */
package dalveRel;

import UIPackage.OptionMenu;

import UIPackage.ScrollableList;

import album.AlbumCanvas;

import inbox.ComposeForm;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import main.MainMenu;

import ports.ServerGateway;

public final class FriendsCanvas extends Canvas {

    /** The friends list is browsed */
    private final int LISTMODE = 0;
    /** The option menu is shown */
    private final int MENU = 1;

    /**
     * Only passed to the message form as the screen it returns to; the star key here leaves
     * through the main controller instead.
     */
    private Displayable previousScreen;
    private Display display;
    private MainMenu mainController;

    private OptionMenu menu;
    /**
     * Defaults to 0, which is LISTMODE, so the canvas starts in list browsing. Any other value
     * makes keyPressed ignore every key.
     */
    private int mode;

    private ScrollableList friendsList = null;
    private AlbumCanvas albumScreen = null;
    /**
     * paint draws this only when it is longer than one character, so the initial empty string
     * shows nothing.
     */
    private String statusText = "";

    public FriendsCanvas(Display d, Displayable previous, MainMenu mainController) {
        previousScreen = previous;
        display = d;
        this.mainController = mainController;

        Vector menuItems = new Vector();

        menuItems.addElement("View Album");
        menuItems.addElement("Send Message");
        menuItems.addElement("Main Menu");
        menuItems.addElement("Cancel");

        setFullScreenMode(true);

        // Full-screen mode is set first so the menu is sized to the full-screen dimensions.
        menu = new OptionMenu(getWidth(), getHeight(), menuItems);

        friendsList = new ScrollableList("Friends List");
    }

    protected final void paint(Graphics g) {
        setFullScreenMode(true);

        // Clears the whole canvas before the list paints over the full area.
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());

        friendsList.paint(g, 0, 0, getWidth(), getHeight());

        if(statusText.length() > 1) {
            g.drawString(statusText, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
        }

        // The menu is painted last so it overlays the list and status text.
        if(mode == MENU) {
            menu.paint(g);
        }
    }

    public final void keyPressed(int c) {
        switch(mode) {
            case LISTMODE:
                handleListKey(c);
                break;
            case MENU:
                handleMenuKey(c);
                break;
        } // modes
    }

    /**
     * Number keys other than star, and codes -25 and -26, are ignored. All other codes are treated
     * as possible directional or fire keys.
     */
    private void handleListKey(int c) {
        switch (c) {
            case -26:
                break;
            case -25:
                break;
            case KEY_NUM0:
                break;
            case KEY_NUM1:
                break;
            case KEY_NUM3:
                break;
            case KEY_NUM5:
                break;
            case KEY_NUM6:
                break;
            case KEY_NUM7:
                break;
            case KEY_NUM9:
                break;
            case KEY_NUM2:
                break;
            case KEY_NUM8:
                break;
            case KEY_STAR: // back to the main screen
                mainController.showScreen(MainMenu.MAIN_MENU);
                break;
            case KEY_NUM4:
                break;
            case KEY_POUND:
                break;
            default:
                int gameAction = 0;

                // getGameAction throws on a key code that is not valid. The key is then logged and
                // dropped with no repaint.
                try {
                    gameAction = getGameAction(c);
                } catch (Exception exp) {
                    System.err.println("Invalid KeyCode: " + c);
                    return;
                }

                // UP and DOWN move the selection one item, while LEFT and RIGHT scroll the list.
                // FIRE switches to MENU, so the next key press goes to handleMenuKey.
                if (gameAction == UP) {
                    friendsList.selectPrevious();
                }    // if the down button is pressed
                else if (gameAction == DOWN) {
                    friendsList.selectNext();
                } else if (gameAction == LEFT) {
                    friendsList.scrollUp();
                }
                else if (gameAction == RIGHT) {
                    friendsList.scrollDown();
                } // if the fire button is pressed
                else if (gameAction == FIRE) {
                    mode = MENU;
                }

                repaint();
                break;

        } // end switch
    }

    private void handleMenuKey(int c) {
        switch (c) {
            case -26:
                break;
            case -25:
                break;
            case KEY_NUM0:
                break;
            case KEY_NUM1:
                break;
            case KEY_NUM3:
                break;
            case KEY_NUM5:
                break;
            case KEY_NUM6:
                break;
            case KEY_NUM7:
                break;
            case KEY_NUM9:
                break;
            case KEY_NUM2:
                break;
            case KEY_NUM8:
                break;
            case KEY_STAR: // back to the main screen
                mainController.showScreen(MainMenu.MAIN_MENU);
                break;
            case KEY_NUM4:
                break;
            case KEY_POUND:
                break;
            default:
                int gameAction = 0;

                try {
                    gameAction = getGameAction(c);
                } catch (Exception exp) {
                    System.err.println("Invalid KeyCode: " + c);
                    return;
                }

                if (gameAction == UP) {
                    menu.previousItem();
                    repaint();
                }    // if the down button is pressed
                else if (gameAction == DOWN) {
                    menu.nextItem();
                    repaint();
                } else if (gameAction == LEFT) {
                    // LEFT closes the menu and hands control back to the main controller, leaving
                    // the friends screen.
                    mode = LISTMODE;
                    mainController.leaveScreen(MainMenu.FRIENDS_SCREEN);
                    mainController.returnToMenu();
                }
                else if (gameAction == RIGHT) {

                } // if the fire button is pressed
                else if (gameAction == FIRE) {
                    // Mode is reset before the action runs, so returning to this canvas shows the
                    // list rather than the open menu.
                    mode = LISTMODE;
                    handleMenuAction(menu.getSelectedIndex());
                }

                // Runs for every non-numeric key, so UP and DOWN request a second repaint.
                repaint();
                break;
        }
    }

    private void handleMenuAction(int option) {
        // item stays null when the list is empty. Options 0 and 1 then return without doing
        // anything, while option 2 still works. Option 3 ("Cancel") falls to default and only
        // closes the menu.
        int selected = friendsList.getSelectedIndex();
        FriendItem item = null;

        if(friendsList.size() > 0) {
            item = (FriendItem)friendsList.getItem(selected);
        }

        switch(option) {
            case 0:
                if(item == null) {
                    return;
                }

                // A new album screen is made each time, with this canvas as its previous screen.
                albumScreen = new AlbumCanvas(display, this, mainController);
                albumScreen.showUser(item.getName());
                display.setCurrent(albumScreen);
                break;
            case 1:
                if(item == null) {
                    return;
                }

                // The form gets the screen shown before the friends list as its return target, not
                // this canvas.
                ComposeForm composeForm = new ComposeForm("Send Message", display, previousScreen);
                composeForm.setTo(item.getName());
                System.out.println("HELLO???");
                display.setCurrent(composeForm);
                break;
            case 2:
                mainController.showScreen(MainMenu.MAIN_MENU);
                break;
            default:
                break;
        }
    }

    /**
     * The server request runs on its own thread. The repaint at the end runs at once, before any
     * friends arrive.
     */
    public void loadFriends() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerGateway gateway = new ServerGateway();
                com.alsutton.xmlparser.objectmodel.a node = gateway.getFriendsList();

                // A null result sets the "Failed" status, which is long enough to be drawn.
                if(node == null) {
                    statusText = "Failed";
                    repaint();
                    return;
                }

                Vector friends = node.b("friend");
                // For example, three matching child nodes give the title "Friends List (3)".
                friendsList.setTitle("Friends List (" + friends.size() + ")");

                // A repaint is requested after each item is added, so friends appear one by one as
                // they load.
                for(int i = 0; i < friends.size(); i++) {
                    node = (com.alsutton.xmlparser.objectmodel.a)friends.elementAt(i);

                    FriendItem item = new FriendItem(node.a());
                    friendsList.addItem(item);
                    repaint();
                }
            }
        }).start();

        repaint();
    }
}
