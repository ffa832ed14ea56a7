/*
 * Signs in as bob, takes four snapshots and builds a story. Uploading before a title is set brings
 * an alert. A title and captions are then entered and kept in the history, and the title is
 * restored from the history before the upload succeeds. The story is opened from Live Events with
 * the podcast feed disabled. Its page text and the four loaded images of its first row are checked
 * through reflection.
 */
package glog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cameraUI.CameraCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Four snapshots become a titled story, listed under Live Events with its images. */
public class StoryTest {

    /** Takes four snapshots in the camera; key 1 on the full strip opens the story creator. */
    static void fourSnapshotsToStory() throws Exception {
        Phone.key(Canvas.KEY_NUM5);
        CameraCanvas camera = (CameraCanvas) Phone.waitForScreen(CameraCanvas.class);
        for (int i = 1; i <= 4; i++) {
            CameraTest.capture(camera, i);
        }
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitForScreen(cameraUI.StoryCanvas.class);
    }

    @Test
    public void storyIsUploadedAndListed() throws Exception {
        Phone.signIn("bob", "builder");
        fourSnapshotsToStory();
        Phone.key(Canvas.KEY_NUM1);
        // Only the alert title, the text before the first colon, is compared.
        assertEquals("No Enough Information", Phone.alert().split(":")[0]);
        Phone.dismiss();

        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForScreen(cameraUI.StoryDescriptionForm.class);
        Phone.type("New Story Title: ", "Winter walk");
        Phone.type("Captions:", "Four views of the park");
        Phone.command("Ok");
        Phone.waitForScreen(cameraUI.StoryCanvas.class);
        // Ok saves the title to HistoryStore, and a new instance reads it back from the record
        // store.
        assertArrayEquals(new String[] {"Winter walk"}, new preference.HistoryStore().getEntries());

        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForScreen(cameraUI.StoryDescriptionForm.class);
        // The title is cleared first, so the later check shows Load filled it from the history.
        Phone.type("New Story Title: ", "");
        Phone.command("Load History");
        Phone.waitFor("the history", () -> !(Phone.current() instanceof cameraUI.StoryDescriptionForm));
        Phone.command("Load");
        Phone.waitForScreen(cameraUI.StoryDescriptionForm.class);
        assertEquals("Winter walk", Phone.field("New Story Title: ").getString());
        Phone.command("Ok");
        Phone.waitForScreen(cameraUI.StoryCanvas.class);
        Phone.key(Canvas.KEY_NUM1);
        assertEquals("Uploaded OK: Added your panel story \"Winter walk\"", Phone.alert());
        Phone.dismiss();

        Phone.key(Canvas.KEY_POUND);
        Phone.waitForScreen(main.GridMenuCanvas.class);
        // The podcast server fails, so the story is the first entry, and it still opens.
        java.lang.reflect.Field channel = glogserver.GlogServer.class.getDeclaredField("channel");
        channel.setAccessible(true);
        // Setting the running server's private channel field to null is what makes that request
        // fail.
        channel.set(Phone.server, null);
        Phone.key(Canvas.KEY_NUM7);
        Phone.waitForScreen(rssfeeds.EventsView.class);
        Phone.waitForText("Winter walk");
        Phone.menu(0);
        Phone.waitForScreen(rssfeeds.FeedCanvas.class);
        String story = Phone.waitForText("Four views of the park");
        // Both the author and sender lines name bob, the account that uploaded.
        assertTrue(story, story.contains("By: bob") && story.contains("From: bob"));
        rssfeeds.FeedCanvas page = (rssfeeds.FeedCanvas) Phone.current();
        // The images can arrive after the text, so the count is polled until all four are in.
        Phone.waitFor("four images", () -> images(page) == 4);
    }

    /** The images of the story's first row, as ComicItem holds them. */
    private static int images(rssfeeds.FeedCanvas page) throws Exception {
        java.lang.reflect.Field panel = page.getClass().getDeclaredField("eventPanel");
        panel.setAccessible(true);
        UIPackage.ScrollableList list = (UIPackage.ScrollableList) panel.get(page);
        // Before the story row is added the list is empty, which counts as zero, so the wait keeps
        // polling.
        if (list.size() == 0) {
            return 0;
        }
        java.lang.reflect.Field images = rssfeeds.ComicItem.class.getDeclaredField("images");
        images.setAccessible(true);
        java.util.Vector loaded = (java.util.Vector) images.get(list.getItem(0));
        int count = 0;
        for (int i = 0; i < loaded.size(); i++) {
            // Only non-null slots of the images Vector count, so any unfilled slot keeps the total
            // below four.
            count += loaded.elementAt(i) != null ? 1 : 0;
        }
        return count;
    }
}
