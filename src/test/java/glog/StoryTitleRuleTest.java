package glog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import preference.HistoryStore;

/** A three-character title is enough to upload a story but too short to be kept in the history. */
public class StoryTitleRuleTest {

    @Test
    public void threeCharacterTitleUploadsButIsNotKept() throws Exception {
        Phone.signIn("bob", "builder");
        StoryTest.fourSnapshotsToStory();
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForScreen(cameraUI.StoryDescriptionForm.class);
        Phone.type("New Story Title: ", "Sky");
        Phone.command("Ok");
        Phone.waitForScreen(cameraUI.StoryCanvas.class);
        assertArrayEquals(new String[] {HistoryStore.EMPTY_RECORD}, new HistoryStore().getEntries());
        Phone.key(Canvas.KEY_NUM1);
        assertEquals("Uploaded OK: Added your panel story \"Sky\"", Phone.alert());
    }
}
