/*
 * A full-screen inbox that draws a ScrollableList of MessageItem rows and can lay an OptionMenu
 * over it. The state field sends key presses either to the list or to the menu; FIRE in the list
 * opens the menu, and FIRE in the menu closes it and runs the chosen entry. The entries open
 * ViewMessageForm or ComposeForm with this canvas as their Back target, reload the list, or go to
 * the main menu through the MainMenu controller. refreshMessages fills the list on a new thread
 * through loadMessages, which fetches the tree from ServerGateway.
 */
package inbox;

import UIPackage.OptionMenu;
import UIPackage.ScrollableList;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import main.MainMenu;

import ports.ServerGateway;

public final class InboxCanvas extends Canvas {

    /**
     * These are the two values of state; state starts at 0, so a new canvas opens in list mode.
     */
    private static final int MESSAGE_LIST = 0;
    private static final int OPTION_MENU = 1;

    private Display display;
    private MainMenu controller;
    
    private ScrollableList messageList = null;
    private OptionMenu menu;
    
    private int state;
    
    /**
     * Full screen is set before the menu is built so that getWidth and getHeight give the
     * full-screen size for its layout; the list starts empty until refreshMessages runs.
     */
    public InboxCanvas(Display display, Displayable previousScreen, MainMenu controller) {
        this.display = display;
        this.controller = controller;
        
        Vector menuItems = new Vector();
        menuItems.addElement("View Message");
        menuItems.addElement("New Message");
        menuItems.addElement("Refresh");
        menuItems.addElement("Main Menu");
        menuItems.addElement("Cancel");
        
        setFullScreenMode(true);
        
        menu = new OptionMenu(getWidth(), getHeight(), menuItems);
        
        
        messageList = new ScrollableList("My Inbox");
    }
    

    /**
     * Clears to black and draws the list over the whole canvas, then draws the menu on top only in
     * OPTION_MENU; full-screen mode is set again on every paint.
     */
    protected void paint(Graphics graphics) {
        setFullScreenMode(true);
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        
        messageList.paint(graphics, 0, 0, getWidth(), getHeight());
        
        if (state == OPTION_MENU) {
            menu.paint(graphics);
        }
    }
    
    public void keyPressed(int keyCode) {
        // In MESSAGE_LIST, keys go to handleListKey, which moves through the list and opens the
        // menu on FIRE. In OPTION_MENU, keys go to handleMenuKey, which moves through the menu.
        switch (state) {
            case MESSAGE_LIST:
                handleListKey(keyCode);
            break;
            case OPTION_MENU:
                handleMenuKey(keyCode);
            break;
        }
    }
    
    /**
     * The number keys, pound and codes -26 and -25 match cases that do nothing, and STAR goes to
     * the main menu; every other code goes to default, where getGameAction throws for an invalid
     * code, which is logged and ignored.
     */
    private void handleListKey(int keyCode) {
        switch (keyCode) {
            default:
                int action;
                try{
                    action = getGameAction(keyCode);
                } catch (Exception ex) {
                    System.err.println("Invalid KeyCode: " + keyCode);
                    return;
                }
                
                // UP and DOWN move the selection by one item, LEFT and RIGHT scroll, and FIRE
                // opens the menu without changing the selection.
                if (action == UP) {
                        messageList.selectPrevious();
                } else if (action == DOWN) {
                        messageList.selectNext();
                } else if (action == LEFT) {
                        messageList.scrollUp();
                } else if (action == RIGHT) {
                    messageList.scrollDown();
                } else if (action == FIRE) {
                    state = OPTION_MENU;
                }
                
                // Runs for every valid game action, including ones that no branch handles.
                repaint();
            break;
            case KEY_NUM0:
            
            break;
            
            case KEY_NUM1:
            break;
            
            case KEY_NUM2:
            break;
            
            case KEY_NUM3:
            break;
            
            case KEY_NUM4:
            break;
            
            case KEY_NUM5:
            break;
            
            case KEY_NUM6:
            break;
            
            case KEY_NUM7:
            break;
            
            case KEY_NUM8:
            break;
            
            case KEY_NUM9:
            break;
            
            case KEY_STAR:
                controller.showScreen(MainMenu.MAIN_MENU);
            break;
            
            case KEY_POUND:
            break;    
            case -26:
            break;
            case -25:
            break;
        }
    }
    
    /**
     * Has the same key layout as handleListKey, but here the game actions drive the menu.
     */
    private void handleMenuKey(int keyCode) {
        switch (keyCode) {
            default:
                int action;
                try{
                    action = getGameAction(keyCode);
                } catch (Exception ex) {
                    System.err.println("Invalid KeyCode: " + keyCode);
                    return;
                }
                
                if (action == UP) {
                        menu.previousItem();
                        repaint();
                } else if (action == DOWN) {
                        menu.nextItem();
                        repaint();
                } else if (action == LEFT) {
                    // LEFT passes FRIENDS_SCREEN to leaveScreen and then returns to the
                    // controller's menu; RIGHT does nothing.
                    controller.leaveScreen(MainMenu.FRIENDS_SCREEN);
                    controller.returnToMenu();
                } else if (action == RIGHT) {
                } else if (action == FIRE) {
                    // State goes back to list mode before dispatch, so when an opened form's Back
                    // shows this canvas again, keys reach the list.
                    state = MESSAGE_LIST;
                    handleMenuAction(menu.getSelectedIndex());
                }
                
                // This follows the repaint already made for UP and DOWN, so those two paint twice.
                repaint();
            break;
            case KEY_NUM0:
            
            break;
            
            case KEY_NUM1:
            break;
            
            case KEY_NUM2:
            break;
            
            case KEY_NUM3:
            break;
            
            case KEY_NUM4:
            break;
            
            case KEY_NUM5:
            break;
            
            case KEY_NUM6:
            break;
            
            case KEY_NUM7:
            break;
            
            case KEY_NUM8:
            break;
            
            case KEY_NUM9:
            break;
            
            case KEY_STAR:
                controller.showScreen(MainMenu.MAIN_MENU);
            break;
            
            case KEY_POUND:
            break;
            
            case -26:
            break;
            case -25:
            break;
        }
    }
    
    /**
     * The index follows the order of menuItems in the constructor; index 4, Cancel, matches no
     * case, so the menu simply closes.
     */
    private void handleMenuAction(int index) {
        switch (index) {
            case 0: // View Message
            
                // Viewing needs an item to read; with an empty list this returns and leaves the
                // canvas in list mode.
                if (messageList == null) {
                    return;
                } else if (messageList.size() == 0) {
                    return;
                }
                
                ViewMessageForm viewForm = new ViewMessageForm("My Message", display, this);
                // Only loadMessages adds items, and they are all MessageItem, so the cast holds.
                MessageItem message = (MessageItem)messageList.getItem(messageList.getSelectedIndex());
                viewForm.setSubject(message.getSubject());
                viewForm.setFrom(message.getFrom());
                viewForm.setBody(message.getBody());
                
                display.setCurrent(viewForm);
            break;
            
            case 1: // New Message
                // The compose form's Back returns to this canvas.
                ComposeForm composeForm = new ComposeForm("New Message", display, this);
                display.setCurrent(composeForm);
            break;
            
            case 2: // Refresh
                refreshMessages();
            break;
            
            case 3: // Main Menu
                controller.showScreen(MainMenu.MAIN_MENU);
            break;
        }
    }
    
    /**
     * Returns at once; this repaint can run while loadMessages is still working, and loadMessages
     * repaints both before and after its fetch.
     */
    public final void refreshMessages() {
        new Thread(new Runnable() {
            public void run() {
                loadMessages();
            }
        }).start();
        repaint();
    }
    
    /**
     * Clears the list and shows a loading placeholder, fetches the tree, then fills the list;
     * called directly, it blocks the caller during the fetch.
     */
    public void loadMessages() {
        messageList.clear();
        messageList.setTitle("Messages ");
        messageList.setEmptyText("Loading...");
        repaint();
        
        ServerGateway gateway = new ServerGateway();
        com.alsutton.xmlparser.objectmodel.a root = gateway.getPmList();
        
        // A null root is shown as zero messages.
        if (root == null) {
            messageList.setTitle("Messages (0)");
            messageList.setEmptyText("No Messages");
        } else {
            // The count comes from the Vector that b returns for "privatemessage"; e.g. three
            // elements give "Messages (3)" and three MessageItem rows in the same order.
            Vector pList = root.b("privatemessage");
            messageList.setTitle("Messages (" + pList.size() + ")");
            for (int i = 0; i < pList.size(); i++) {
                MessageItem m = new MessageItem((com.alsutton.xmlparser.objectmodel.a)pList.elementAt(i));
                messageList.addItem(m);
            }
        }
        
        repaint();
    }
    
    
}
