/*
 * Shows a wall of the newest photo comments and lets the user open a menu to reply to one,
 * refresh, or go back. prepare fills the wall list and the parallel comments array on a worker
 * thread, so prepare must run on each visit before the wall is useful, and release empties both
 * when the screen is left. Key presses either move through the list or drive the option menu,
 * depending on mode. A chosen Reply fetches that photo's conversation on another thread and opens
 * ComposeMessageCanvas.
 */
package community;

import UIPackage.OptionMenu;
import UIPackage.ScrollableList;

import alertUI.AlertBox;

import dalveRel.FriendItem;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMenu;

import ports.ConversationData;
import ports.ServerGateway;

/**
 * The community wall: the latest comments on everybody's photos. FIRE opens a menu whose Reply
 * shows the photo's conversation and lets the user answer it.
 */
public final class CommunityScreen extends Canvas {

    /** The wall is browsed */
    private static final int LISTMODE = 0;
    /** The option menu is shown */
    private static final int MENU = 1;

    private Display display;
    private MainMenu controller;

    private OptionMenu menu;
    /**
     * LISTMODE or MENU; it decides whether the arrow keys drive the wall or the option menu.
     */
    private int mode;

    private ScrollableList wall;
    /** A row {photo owner, photo id, sender, text} per comment, in list order */
    private String[][] comments = new String[0][];

    public CommunityScreen(Display display, Displayable previous, MainMenu controller) {
        this.display = display;
        this.controller = controller;

        // The order of these entries fixes the indexes in handleMenuAction.
        Vector menuItems = new Vector();
        menuItems.addElement("Reply");
        menuItems.addElement("Refresh");
        menuItems.addElement("Main Menu");
        menuItems.addElement("Cancel");

        setFullScreenMode(true);
        // Created after full-screen mode is set, so the menu is sized from the canvas dimensions
        // at that point.
        menu = new OptionMenu(getWidth(), getHeight(), menuItems);
        wall = new ScrollableList("Community Wall");
    }

    /**
     * Loads the newest comments on a worker thread; called on every visit.
     */
    public final void prepare() {
        mode = LISTMODE;
        new Thread() {
            public void run() {
                // The wall is emptied and shows "Loading..." before the network call, so old rows
                // are not shown while the fetch runs.
                wall.clear();
                wall.setEmptyText("Loading...");
                repaint();
                String[][] rows = new ServerGateway().listComments(0);
                // On failure comments keeps its earlier rows, but the wall is empty and the Reply
                // case checks wall.size() first, so those rows are not read.
                if (rows == null) {
                    wall.setEmptyText("Connection Error...");
                    repaint();
                    return;
                }
                wall.setEmptyText("No Comments");
                comments = rows;
                // List item i is built from rows[i], keeping wall indexes equal to comments
                // indexes; a row {"owner", "p7", "sender", "hi"} shows as "sender on owner: hi".
                for (int i = 0; i < rows.length; i++) {
                    wall.addItem(new FriendItem(rows[i][2] + " on " + rows[i][0] + ": " + rows[i][3]));
                }
                repaint();
            }
        }.start();
    }

    /**
     * Drops the loaded rows when the screen is left.
     */
    public final void release() {
        wall.clear();
        comments = new String[0][];
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        wall.paint(g, 0, 0, getWidth(), getHeight());
        if (mode == MENU) {
            menu.paint(g);
        }
    }

    public final void keyPressed(int keyCode) {
        // Star is checked before getGameAction, so it goes to the main menu in either mode.
        if (keyCode == KEY_STAR) {
            controller.showScreen(MainMenu.MAIN_MENU);
            return;
        }
        int action;
        try {
            // getGameAction throws IllegalArgumentException for a key code the device does not
            // recognise.
            action = getGameAction(keyCode);
        } catch (Exception e) {
            System.err.println("Invalid KeyCode: " + keyCode);
            return;
        }
        if (mode == LISTMODE) {
            if (action == UP) {
                wall.selectPrevious();
            } else if (action == DOWN) {
                wall.selectNext();
            } else if (action == LEFT) {
                wall.scrollUp();
            } else if (action == RIGHT) {
                wall.scrollDown();
            } else if (action == FIRE) {
                mode = MENU;
            }
        } else {
            if (action == UP) {
                menu.previousItem();
            } else if (action == DOWN) {
                menu.nextItem();
            } else if (action == LEFT) {
                // In menu mode LEFT leaves the screen instead of only closing the menu; the return
                // skips the repaint.
                controller.leaveScreen(MainMenu.COMMUNITY_SCREEN);
                controller.returnToMenu();
                return;
            } else if (action == FIRE) {
                // The mode is reset before dispatch, so Cancel, index 3 and handled by default,
                // simply closes the menu.
                mode = LISTMODE;
                handleMenuAction(menu.getSelectedIndex());
            }
        }
        repaint();
    }

    private void handleMenuAction(int option) {
        switch (option) {
            case 0:
                if (wall.size() == 0) {
                    return;
                }
                // The selected wall index picks the matching row, whose owner and photo id are
                // used to fetch the conversation.
                reply(comments[wall.getSelectedIndex()]);
                break;
            case 1:
                prepare();
                break;
            case 2:
                controller.showScreen(MainMenu.MAIN_MENU);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the photo's conversation and thumbnail on a worker thread and opens the reply
     * screen, whose Back returns to the wall.
     */
    private void reply(final String[] comment) {
        new Thread() {
            public void run() {
                ServerGateway gateway = new ServerGateway();
                ConversationData conversation = gateway.getComment(comment[0], comment[1]);
                if (conversation == null) {
                    AlertBox.showError(display, "Connection Error", "Cannot load the conversation");
                    return;
                }
                Image thumb = gateway.getThumbnail(comment[0], comment[1]);
                // This screen is passed to the reply canvas as the screen to return to.
                display.setCurrent(new ComposeMessageCanvas(display, CommunityScreen.this, thumb, conversation));
            }
        }.start();
    }
}
