/*
 * Shows one parsed feed: title, last-build date, optional cover image, wrapped description and one
 * RssItem row per item, all drawn downward from scrollOffset. parseFeed must run before the first
 * paint, because paint walks episodes and only parseFeed creates it. parseFeed also starts a
 * background download of the image at the feed's "url" value. Keys use the same two-state scheme
 * as the event list: state 0 scrolls and FIRE opens the OptionMenu, state 1 moves within the menu
 * and FIRE runs the chosen entry. paint stores the content height that scrollDown checks.
 */
package rssfeeds;

import UIPackage.OptionMenu;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMenu;
import ports.HttpFetcher;

public final class FeedView extends Canvas   {
    private MainMenu controller;

    private OptionMenu menu;

    // 0: browsing the feed, 1: option menu shown
    private int state;

    /**
     * The text fields start empty so paint and wrapText can run before parseFeed fills them.
     */
    private String title;
    private String description;
    private String pubDate;
    private String lastBuildDate;
    private HttpFetcher loader;
    private String feedUrl = "";

    /**
     * Written by the download thread and read by paint. It stays null until a download succeeds.
     */
    private Image coverImage;

    /**
     * Zero or negative; scrollUp keeps it from going above zero.
     */
    private int scrollOffset = 0;

    private Vector episodes;

    /**
     * The bottom y of the last paint in screen coordinates, because layout started at
     * scrollOffset.
     */
    private int contentHeight;

    public FeedView(Display display, Displayable parent, MainMenu controller) {
        super();
        title = "";
        description = "";
        pubDate = "";
        lastBuildDate = "";

        this.controller = controller;
        loader = new HttpFetcher();

        Vector menuItems = new Vector();
        menuItems.addElement("Refresh");
        menuItems.addElement("Main Menu");
        menuItems.addElement("Cancel");

        setFullScreenMode(true);
        menu = new OptionMenu(getWidth(), getHeight(), menuItems);
    }

    /**
     * Each header field takes a() of the first element returned by b() for its name, and keeps its
     * previous value when that result is empty. episodes is rebuilt from scratch on each call.
     */
    public final void parseFeed(a feedXml) {
        System.err.println("making feed");
        Vector readTitle = feedXml.b("title");
        if (readTitle.size() > 0) {
            a titleElement = (a) readTitle.elementAt(0);
            title = titleElement.a();
        }
        Vector readDescription = feedXml.b("description");
        if (readDescription.size() > 0) {
            a descriptionElement = (a) readDescription.elementAt(0);
            description = descriptionElement.a();
        }
        Vector readPubDate = feedXml.b("pubdate");
        if (readPubDate.size() > 0) {
            a pubDateElement = (a) readPubDate.elementAt(0);
            pubDate = pubDateElement.a();
        }
        Vector readBuildDate = feedXml.b("lastbuilddate");
        if (readBuildDate.size() > 0) {
            a buildDateElement = (a) readBuildDate.elementAt(0);
            lastBuildDate = buildDateElement.a();
        }
        Vector readFeedUrl = feedXml.b("url");
        if (readFeedUrl.size() > 0) {
            a feedUrlElement = (a) readFeedUrl.elementAt(0);
            feedUrl = feedUrlElement.a();
        }

        Vector feedItems = feedXml.b("item");
        episodes = new Vector();
        for (int i = 0; i < feedItems.size(); i++) {
            a item = (a) feedItems.elementAt(i);
            RssItem rssItem = new RssItem(item);
            episodes.addElement(rssItem);
        }
        System.err.println("Made feed with:" + title + description + pubDate
                + feedUrl);
        System.err.println("Has episodes : " + episodes.size());

        // The image download runs on its own thread, so parseFeed returns without waiting for it.
        loadFeedAsync(feedUrl);
    }

    protected final void paint(Graphics g) {
        setFullScreenMode(true);
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        int bottomY = scrollOffset;

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        Vector allMessageTitle = wrapText(title, getWidth());
        for (int messageindex = 0; messageindex < allMessageTitle.size(); messageindex++) {
            g.drawString((String) allMessageTitle.elementAt(messageindex), 4,
                    bottomY, Graphics.TOP | Graphics.LEFT);
            // Title lines are drawn in the bold medium font but advance by the default font's
            // baseline.
            bottomY += Font.getDefaultFont().getBaselinePosition();
        }
        g.setFont(Font.getDefaultFont());
        g.drawString(lastBuildDate, 4, bottomY, Graphics.TOP | Graphics.LEFT);

        bottomY += Font.getDefaultFont().getHeight();
        if (coverImage != null) {
            g.drawImage(coverImage, getWidth() / 2, bottomY, Graphics.TOP
                    | Graphics.HCENTER);
            bottomY += coverImage.getHeight();
        }
        Vector allMessageDescription = wrapText(description, getWidth());
        for (int messageindex = 0; messageindex < allMessageDescription.size(); messageindex++) {
            g.drawString((String) allMessageDescription.elementAt(messageindex), 4,
                    bottomY, Graphics.TOP | Graphics.LEFT);
            bottomY += Font.getDefaultFont().getBaselinePosition();
        }
        // Leaves a 4-pixel gap between the description and the first episode.
        bottomY += 4;
        for (int epIdx = 0; epIdx < episodes.size(); epIdx++) {
            RssItem episode = (RssItem) episodes.elementAt(epIdx);
            // Passes mode 0 and state 0, so every episode is drawn the same way with no selected
            // row.
            int epContentHeight = episode.paintItem(g, 0, bottomY, this
                    .getWidth(), 0, 0);
            bottomY += epContentHeight;
        }

        if (state == 1) {
            menu.paint(g);
        }
        // Saved for scrollDown. It includes scrollOffset, so it is the on-screen bottom of the
        // content.
        contentHeight = bottomY;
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
        default:
            int selAction = 0;
            try {
                selAction = getGameAction(keyCode);
            } catch (Exception e) {
                System.err.println("Invalid KeyCode: " + keyCode);
                break;
            }
            if (selAction == Canvas.UP) {
                // UP and LEFT both scroll up, and DOWN and RIGHT both scroll down, since this view
                // has no selection.
                scrollUp();
            } else if (selAction == Canvas.DOWN) {
                scrollDown();
            } else if (selAction == Canvas.LEFT) {
                scrollUp();
            } else if (selAction == Canvas.RIGHT) {
                scrollDown();
            } else if (selAction == Canvas.FIRE) {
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
                // Returns to browsing before the action runs, so a refresh leaves the feed view
                // active.
                state = 0;
                handleMenuAction(menu.getSelectedIndex());
            }
            repaint();
            break;
        }

    }

    /**
     * The three menu entries map to 0 Refresh (downloads the cover image again from feedUrl), 1
     * Main Menu, and 2 Cancel, which only closes the menu.
     */
    private void handleMenuAction(int action) {
        switch (action) {
        case 0:
            loadFeedAsync(feedUrl);
            break;
        case 1:
            controller.showScreen(MainMenu.MAIN_MENU);
            break;
        case 2:
            break;
        case 3:
            break;
        case 4:
            startBlankThread();
            break;
        case 5:
            controller.showScreen(MainMenu.MAIN_MENU);
            break;
        default:
            break;
        }
    }

    /**
     * Same wrapping as the list views, measured with the default font. Example: maxWidth 60 with
     * 6-pixel characters cuts "Hello wonderful world" into "Hello wond-" and then continues from
     * "e".
     */
    private static Vector wrapText(String text, int width) {
        int fontWidth = Font.getDefaultFont().stringWidth("---");
        Vector results = new Vector();
        int startIdx = 0;
        int stopIdx = 0;
        int maxWidth = width - fontWidth;
        while (stopIdx < text.length()) {
            while (Font.getDefaultFont().substringWidth(text, startIdx,
                    stopIdx - startIdx) < maxWidth) {
                stopIdx++;
                if (stopIdx >= text.length()) {
                    break;
                }
            }
            // hyphenate unless the line ends at the text end or a space
            if (stopIdx == text.length()) {
                results.addElement(text.substring(startIdx, stopIdx));
            } else if (text.substring(stopIdx, stopIdx + 1).equals(" ")) {
                results.addElement(text.substring(startIdx, stopIdx));
            } else {
                results.addElement(text.substring(startIdx, stopIdx) + "-");
            }
            startIdx = stopIdx;
        }
        return results;
    }

    private void startBlankThread() {
        Thread t = new Thread(new Runnable() {

            public final void run() {
            }
        });
        t.start();
    }

    /**
     * Downloads on a new thread so the key or parse call is not blocked. On failure the exception
     * is printed and coverImage keeps its old value; on success the screen is repainted.
     */
    private void loadFeedAsync(final String url) {
        Thread t = new Thread() {
            public final void run() {
                try {
                    coverImage = HttpFetcher.fetchImage(url);
                    repaint();
                } catch (Exception ex) {
                    System.err.println(ex);
                }
            }
        };
        t.start();
    }

    private void scrollDown() {
        // Example: content ending at y 150 on a 208-pixel screen stops here, while content ending
        // at 400 moves the offset by -40.
        if (contentHeight < this.getHeight()) {
            return;
        }
        scrollOffset -= 40;
    }

    private void scrollUp() {
        // Mirrors scrollDown, clamping at zero so the title never moves below the top of the
        // screen.
        scrollOffset += 40;
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }
    }

}
