/*
 * Opens Live Events with key 7 after sign-in and checks that the podcast feed is listed under the
 * featured heading. Two back-to-back loads must not list it twice. The feed page is then opened to
 * check its text and its cover image.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The podcast feed is listed first and its page shows title, date, cover and episodes. */
public class LiveEventsTest {

    @Test
    public void podcastPageShowsTheFeed() throws Exception {
        Phone.signIn("alice", "wonder");
        Phone.key(Canvas.KEY_NUM7);
        rssfeeds.EventsView events = (rssfeeds.EventsView) Phone.waitForScreen(rssfeeds.EventsView.class);
        assertTrue(Phone.waitForText("City Sounds Podcast").contains("Featured Event"));
        // Refresh chosen twice in a row lists the feed once.
        Phone.onEventThread(() -> {
            events.loadEvents();
            events.loadEvents();
        });
        Thread.sleep(1500);
        // Splitting with limit -1 keeps trailing empty parts, so the parts minus one count the
        // occurrences: one title gives two parts.
        assertEquals(Phone.screen(), 1, Phone.screen().split("City Sounds Podcast", -1).length - 1);

        Phone.menu(0);
        Phone.waitForScreen(rssfeeds.FeedView.class);
        String page = Phone.waitForText("Episode 12: Night Market");
        assertTrue(page, page.contains("Mon, 14 Dec 2026 09:30:00 GMT") && page.contains("Episode 11: Rooftops"));
        rssfeeds.FeedView feed = (rssfeeds.FeedView) Phone.current();
        // The cover is not drawn as a string, so it is read from the private coverImage field.
        java.lang.reflect.Field cover = rssfeeds.FeedView.class.getDeclaredField("coverImage");
        cover.setAccessible(true);
        Phone.waitFor("the cover", () -> cover.get(feed) != null);

        // Clearing the field and running row 0 again shows the cover is fetched anew.
        cover.set(feed, null);
        Phone.menu(0);
        Phone.waitFor("the cover again", () -> cover.get(feed) != null);
    }
}
