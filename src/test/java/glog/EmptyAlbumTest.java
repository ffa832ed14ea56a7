package glog;

import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** An album with no photos shows no rows and doesn't fail. */
public class EmptyAlbumTest {

    @Test
    public void emptyAlbumShowsNoRows() throws Exception {
        Phone.signIn("carol", "singer");
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForScreen(album.AlbumCanvas.class);
        Phone.waitFor("the load to finish", () -> !Phone.screen().contains("..."));
        assertFalse(Phone.screen().contains("2026/"));
    }
}
