/*
 * Full-screen canvas that shows an AuthoredList panel and overlays an OptionMenu offering Refresh,
 * Main Menu and Cancel. Key presses are routed by state. In the main state they scroll the panel
 * or open the menu; in the menu state they move the selection or act on it. Star goes to the main
 * menu from either state. Refresh calls loadInBackground, whose thread fetches XML from feedUrl
 * through ServerGateway. It sets the panel's title and author and refills the panel with up to
 * maxItems ComicItem entries, repainting as it goes.
 */
package rssfeeds;

import UIPackage.OptionMenu;

import com.alsutton.xmlparser.objectmodel.a;

import main.MainMenu;

import ports.ServerGateway;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class FeedCanvas extends Canvas {
    private static final int MAIN_STATE = 0;

    private static final int MENU_STATE = 1;

    private MainMenu controller;

    private OptionMenu menu;

    /**
     * Starts as 0, which is MAIN_STATE.
     */
    private int state;

    private AuthoredList eventPanel = null;

    /**
     * Captured once at construction and passed as the width of every ComicItem.
     */
    private final int width;

    private String feedUrl;

    /**
     * Holds the latest worker thread so loadInBackground can tell whether a load is still running.
     */
    private Thread loader;

    /**
     * Caps how many entries one load adds to the panel.
     */
    private int maxItems = 5;

    public FeedCanvas(Display display, Displayable previous,
            MainMenu controller, String url) {
        super();
        this.feedUrl = url;
        this.width = getWidth();
        this.controller = controller;
        // This order must match the cases in handleMenuAction: 0 Refresh, 1 Main Menu, 2 Cancel.
        Vector theOptions = new Vector();
        theOptions.addElement("Refresh");
        theOptions.addElement("Main Menu");
        theOptions.addElement("Cancel");

        // Enable full screen mode
        setFullScreenMode(true);
        
        menu = new OptionMenu(getWidth(), getHeight(), theOptions);
        eventPanel = new AuthoredList("Live Event");
    }

    protected final void paint(Graphics g) {
        // Enable full screen mode
        setFullScreenMode(true);
        
        // The whole canvas is filled black before the panel draws. The menu is painted last, so it
        // overlays the panel.
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        eventPanel.paint(g, 0, 0, getWidth(), getHeight());

        if (state == MENU_STATE) {
            menu.paint(g);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (state) {
        case MAIN_STATE:
            handleMainKey(keyCode);
            break;
        case MENU_STATE:
            handleMenuKey(keyCode);
            break;
        }
    }

    /**
     * Star returns to the main menu. Digit, pound, -26 and -25 keys are swallowed so they never
     * reach getGameAction(), which throws IllegalArgumentException for codes that are not valid.
     * Left and right scroll like up and down, and fire opens the menu.
     */
    private void handleMainKey(int keyCode) {
        switch (keyCode) {
        case Canvas.KEY_STAR:
            controller.showScreen(MainMenu.MAIN_MENU);
            break;
        case Canvas.KEY_POUND:
            break;
        case Canvas.KEY_NUM0:
            break;
        case Canvas.KEY_NUM1:
            break;
        case Canvas.KEY_NUM2:
            break;
        case Canvas.KEY_NUM3:
            break;
        case Canvas.KEY_NUM4:
            break;
        case Canvas.KEY_NUM5:
            break;
        case Canvas.KEY_NUM6:
            break;
        case Canvas.KEY_NUM7:
            break;
        case Canvas.KEY_NUM8:
            break;
        case Canvas.KEY_NUM9:
            break;
        case -26:
            break;
        case -25:
            break;
        default:
            int action;
            try {
                action = getGameAction(keyCode);
            } catch (Exception e) {
                System.err.println("Invalid KeyCode: " + keyCode);
                return;
            }
            if (action == Canvas.UP) {
                eventPanel.scrollUp();
            } else if (action == Canvas.DOWN) {
                eventPanel.scrollDown();
            } else if (action == Canvas.LEFT) {
                eventPanel.scrollUp();
            } else if (action == Canvas.RIGHT) {
                eventPanel.scrollDown();
            } else if (action == Canvas.FIRE) {
                // Only the state changes here, so the next key press is routed to handleMenuKey.
                state = MENU_STATE;
            }
            // Repaints after every key that reaches this point, even one that maps to no action.
            repaint();
        }
    }

    /**
     * Swallows the same keys as handleMainKey. Up and down move the menu selection. Fire closes
     * the menu and runs the selected option. Left leaves through the controller, and right does
     * nothing.
     */
    private void handleMenuKey(int keyCode) {
        switch (keyCode) {
        case Canvas.KEY_STAR:
            controller.showScreen(MainMenu.MAIN_MENU);
            break;
        case Canvas.KEY_POUND:
            break;
        case Canvas.KEY_NUM0:
            break;
        case Canvas.KEY_NUM1:
            break;
        case Canvas.KEY_NUM2:
            break;
        case Canvas.KEY_NUM3:
            break;
        case Canvas.KEY_NUM4:
            break;
        case Canvas.KEY_NUM5:
            break;
        case Canvas.KEY_NUM6:
            break;
        case Canvas.KEY_NUM7:
            break;
        case Canvas.KEY_NUM8:
            break;
        case Canvas.KEY_NUM9:
            break;
        case -26:
            break;
        case -25:
            break;
        default:
            int action;
            try {
                action = getGameAction(keyCode);
            } catch (Exception e) {
                System.err.println("Invalid KeyCode: " + keyCode);
                return;
            }
            if (action == Canvas.UP) {
                menu.previousItem();
                repaint();
            } else if (action == Canvas.DOWN) {
                menu.nextItem();
                repaint();
            } else if (action == Canvas.LEFT) {
                // The state is not reset on this path, so it stays MENU_STATE.
                controller.leaveScreen(MainMenu.FRIENDS_SCREEN);
                controller.returnToMenu();
            } else if (action == Canvas.RIGHT) {
            } else if (action == Canvas.FIRE) {
                // The state is reset before the action runs, so after Refresh the panel shows
                // without the menu. Cancel, index 2, only closes the menu.
                state = MAIN_STATE;
                handleMenuAction(menu.getSelectedIndex());
            }
            repaint();
        }
    }

    private void handleMenuAction(int selectedIndex) {
        switch (selectedIndex) {
        case 0:
            loadInBackground();
            break;
        case 1:
            controller.showScreen(MainMenu.MAIN_MENU);
            break;
        case 2:
            break;
        default:
            System.err.println("Unknown case parsed");
        }
    }

    /**
     * Fetching runs on a new thread, so the key-event thread is not blocked by the network. A call
     * while a load runs is dropped, so the panel is filled once.
     */
    public final void loadInBackground() {
        if (loader != null && loader.isAlive()) {
            return;
        }
        loader = new Thread() {
            public void run() {
                loadFeed();
            }
        };
        loader.start();
        // Repaints right away, before the worker has produced anything.
        repaint();
    }

    /**
     * Runs on the loader thread when started by loadInBackground. A null from fetchXml ends the
     * load and leaves the panel unchanged.
     */
    public final void loadFeed() {
        ServerGateway gateway = new ServerGateway();
        a result = gateway.fetchXml(feedUrl);
        if (result == null) {
            return;
        }
        // e() is called on the result before any lookup with b, as RssItem also does with its
        // object.
        result.e();

        // The title and author come from the a() text of the first element returned for "name" and
        // "creator". An empty Vector leaves that part of the panel unchanged.
        Vector temp = result.b("name");
        if (temp.size() > 0) {
            System.out.println(((a) temp.elementAt(0))
                    .a());
            eventPanel.setTitle(((a) temp.elementAt(0))
                    .a());
        }

        temp = result.b("creator");
        if (temp.size() > 0) {
            System.out.println(((a) temp.elementAt(0))
                    .a());
            eventPanel.setAuthor(((a) temp.elementAt(0))
                    .a());
        }

        // Repaints with the new header before the list is rebuilt.
        repaint();

        temp = result.b("substory");
        // The list is cleared even when no substory elements are returned, so such a refresh
        // leaves it empty.
        eventPanel.clear();
        // With 8 substory elements and maxItems 5, only the first 5 are added. Each add repaints,
        // so entries appear one at a time.
        for (int x = 0; x < temp.size() && x < maxItems; x++) {
            a newRssElement = (a) temp.elementAt(x);
            ComicItem item = new ComicItem(newRssElement, width, 1);
            eventPanel.addItem(item);
            repaint();
        }

        repaint();
    }
}
