/*
 * Shows featured feed entries and comic stories in one ScrollableList, with a pop-up OptionMenu on
 * top. state decides where keys go. In state 0 the arrows move the list selection and scroll, and
 * FIRE opens the menu. In state 1 the arrows move within the menu, and FIRE closes it and runs the
 * chosen entry. loadEvents fills the list on a background thread, adding a FeaturedItem per
 * channel and then a MediaItem per story, and repaints as items arrive. Opening a MediaItem shows
 * a FeedCanvas for it; any other entry shows the FeedView built during the last load.
 */
package rssfeeds;

import UIPackage.OptionMenu;
import UIPackage.ScrollableList;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.MainMenu;
import ports.ServerGateway;

public final class EventsView extends Canvas
{

    private Display display;

    private MainMenu controller;

    private OptionMenu menu;

    // 0: browsing the list, 1: option menu shown
    private int state;

    /**
     * Shared by the UI thread and the loader thread, which clears and fills it.
     */
    private ScrollableList eventList = null;

    private FeedCanvas currentStory;

    /**
     * Replaced for each channel during loading, so it holds the view for the last channel only.
     */
    private FeedView feedView;
    /**
     * Kept so loadEvents can tell whether a load is still running.
     */
    private Thread loader;

    public EventsView(Display display, Displayable parent, MainMenu controller) {
      super();

        this.display = display;
        this.controller = controller;

        Vector menuItems = new Vector();
        menuItems.addElement("See Event");
        menuItems.addElement("Refresh");
        menuItems.addElement("Main Menu");
        menuItems.addElement("Cancel");

        // Switching to full screen first means getWidth and getHeight size the menu to the full
        // display.
        setFullScreenMode(true);
        menu = new OptionMenu(getWidth(), getHeight(), menuItems);

        eventList = new ScrollableList("What's On");
    }

    protected final void paint(Graphics g) {
        setFullScreenMode(true);
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The list is painted first so the menu, when open, is drawn over it.
        eventList.paint(g, 0, 0, this.getWidth(),this.getHeight());
        if (state == 1) {
            menu.paint(g);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (state) {
        case 0:
            handleKey(keyCode);
            break;
        case 1:
            handleMenuKey(keyCode);
            break;
        }
    }

    private void handleKey(int keyCode) {
        switch (keyCode) {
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
        case Canvas.KEY_STAR:
            controller.showScreen(MainMenu.MAIN_MENU);
            break;
        case Canvas.KEY_POUND:
            break;
        case -25:
            break;
        case -26:
            break;
        // getGameAction throws IllegalArgumentException for an invalid key code. That case is
        // logged and the key is ignored without a repaint.
        default:
            int selAction = 0;
            try {
                selAction = getGameAction(keyCode);
            } catch (Exception e) {
                System.err.println("Invalid KeyCode: " + keyCode);
                break;
            }
            if (selAction == Canvas.UP) {
                // UP and DOWN move the selection, while LEFT and RIGHT scroll the list by a fixed
                // step.
                eventList.selectPrevious();
            } else if (selAction == Canvas.DOWN) {
                eventList.selectNext();
            } else if (selAction == Canvas.LEFT) {
                eventList.scrollUp();
            } else if (selAction == Canvas.RIGHT) {
                eventList.scrollDown();
            } else if (selAction == Canvas.FIRE) {
                // Opens the menu. From then on, keyPressed sends keys to handleMenuKey.
                state = 1;
            }
            repaint();
            break;
        }
    }

    private void handleMenuKey(int keyCode) {
        switch (keyCode) {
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
        case Canvas.KEY_STAR:
            this.controller.showScreen(MainMenu.MAIN_MENU);
            break;
        case Canvas.KEY_POUND:
            break;
        case -25:
            break;
        case -26:
            break;
        default:
            int selAction = 0;
            try {
                selAction = getGameAction(keyCode);
            } catch (Exception e) {
                System.err.println("Invalid KeyCode: " + keyCode);
                break;
            }
            if (selAction == Canvas.UP) {
                menu.previousItem();
                repaint();
            } else if (selAction == Canvas.DOWN) {
                menu.nextItem();
                repaint();
            } else if (selAction == Canvas.LEFT) {
                // leave screen
                controller.leaveScreen(MainMenu.FRIENDS_SCREEN);
                controller.returnToMenu();
            } else if (selAction == Canvas.RIGHT) {
                // no action
            } else if (selAction == Canvas.FIRE) {
                // Returns to list mode before running the action, so the view is back in browsing
                // state when it is shown again.
                state = 0;
                handleMenuAction(menu.getSelectedIndex());
            }
            repaint();
            break;
        }

    }

    /**
     * Indices follow the menu order: 0 opens the selected entry, 1 reloads, 2 goes to the main
     * menu, and 3 (Cancel) falls to default and only closes the menu.
     */
    private void handleMenuAction(int action) {
        switch (action) {
        case 0:
            // entry 0 is the podcast feed when it loaded, the others are comic stories
            if (eventList.size() > 0 && eventList.getItem(eventList.getSelectedIndex()) instanceof MediaItem) {
                MediaItem story = (MediaItem) eventList.getItem(eventList
                        .getSelectedIndex());
                System.err.println(story.getFileUrl());

                // The story URL is a fixed base followed by the item's file URL.
                currentStory = new FeedCanvas(display, this, controller,
                        "http://comics.example/comic/" + story.getFileUrl());
                // The load starts before the canvas is shown, so its content arrives while it is
                // on screen.
                currentStory.loadInBackground();

                if (currentStory != null) {
                    display.setCurrent(currentStory);
                }
            } else if (feedView != null) {
                // Reached for a non-MediaItem selection or an empty list. It shows the FeedView
                // built by the last load, if any.
                display.setCurrent(feedView);
            }
            break;
        case 1:
            loadEvents();
            break;
        case 2:
            controller.showScreen(MainMenu.MAIN_MENU);
            break;
        default:
            break;
        }
    }

    public final void loadEvents() {
        // A refresh chosen while a load runs is dropped, so the list is filled once.
        if (loader != null && loader.isAlive()) {
            return;
        }
        loader = new Thread() {
            public final void run() {
                // Clearing first makes a refresh replace the list rather than append to it.
                eventList.clear();
                repaint();
                ServerGateway sGate;
                a whatsOn;
                sGate = new ServerGateway();
                whatsOn = sGate
                        .fetchXml("http://www.podchannels.com/pod/rss/4007.xml");
                // When this fetch gives null, no featured entries are added, but the story list is
                // still requested.
                if (whatsOn != null) {
                    Vector channels = whatsOn.b("channel");
                    System.err.println("Got " + channels.size());
                    for (int listingIdx = 0; listingIdx < channels.size(); listingIdx++) {
                        a story = (a) channels
                                .elementAt(listingIdx);

                        FeaturedItem storyItem = new FeaturedItem(story);
                        // Each channel builds a new FeedView. parseFeed also starts that view's
                        // cover-image download.
                        feedView = new FeedView(display, EventsView.this,
                                controller);
                        feedView.parseFeed(story);
                        eventList.addItem(storyItem);
                    }
                }
                // Asks for as many stories as there are text rows below two header rows. Example:
                // height 208 and font height 16 give (208 - 32) / 16 = 11.
                String servitiumUrl = "http://comics.example/comic/listXML.php?num="
                        + (getHeight() - Font.getDefaultFont()
                                .getHeight() * 2)
                        / Font.getDefaultFont().getHeight();
                a servitiumItems = sGate
                        .fetchXml(servitiumUrl);
                if (servitiumItems != null) {
                    Vector items = servitiumItems.b("story");
                    for (int itemIdx = 0; itemIdx < items.size(); itemIdx++) {
                        a item = (a) items.elementAt(itemIdx);
                        MediaItem outItem = new MediaItem(item);
                        eventList.addItem(outItem);
                        // Repainting after each item lets rows appear one by one while the rest
                        // are still being built.
                        repaint();
                    }
                }
                repaint();
            }

        };

        loader.start();
        // Repaints at once; the clear and the fills happen later on the loader thread.
        repaint();
    }

}
