package glog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 7: the album lists the user's photos with date and last comment, page by page. */
public class AlbumTest {

    @Test
    public void photosListedAndPagesTurn() throws Exception {
        Phone.signIn("alice", "wonder");
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForScreen(album.AlbumCanvas.class);
        String page = Phone.waitForText("2026/11/02 18:30:00");
        assertTrue(page, page.indexOf("2026/11/20 09:15:00") < page.indexOf("2026/11/02 18:30:00"));
        assertTrue(page, page.contains("carol says:"));

        Phone.menu(2);
        Phone.waitForText("alice's album (1)");
        assertFalse(Phone.screen().contains("2026/11"));
        Phone.menu(3);
        Phone.waitForText("alice's album (0)");
        assertTrue(Phone.screen().contains("2026/11/20 09:15:00"));
        Phone.menu(1);
        Phone.waitForText("2026/11/02 18:30:00");
    }
}
