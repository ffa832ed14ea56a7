/*
 * Takes three snapshots, deletes one, uploads the rest, and checks the alert, the emptied buffer
 * and the album's row count.
 */
package glog;

import static org.junit.Assert.assertEquals;

import cameraUI.CameraCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Snapshots fill the strip, one is deleted, the rest upload and show in the album. */
public class CameraTest {

    /** Takes a snapshot and waits until the capture thread has stored it and its thumbnail. */
    static void capture(final CameraCanvas camera, final int count) throws Exception {
        // The thumbnails field is declared on StoryCanvas and read from camera.imageBuffer, so the
        // buffer is a StoryCanvas.
        final java.lang.reflect.Field thumbnails = cameraUI.StoryCanvas.class.getDeclaredField("thumbnails");
        thumbnails.setAccessible(true);
        Phone.key(Canvas.KEY_NUM1);
        // The capture runs on another thread, so the test waits until the thumbnail count reaches
        // count, which is the total after this shot.
        Phone.waitFor("snapshot " + count, () -> ((java.util.Vector) thumbnails.get(camera.imageBuffer)).size() == count);
    }

    @Test
    public void captureDeleteUploadThenAlbum() throws Exception {
        Phone.signIn("bob", "builder");
        Phone.key(Canvas.KEY_NUM5);
        CameraCanvas camera = (CameraCanvas) Phone.waitForScreen(CameraCanvas.class);

        for (int i = 1; i <= 3; i++) {
            capture(camera, i);
        }
        // Key 3 deletes one of the three snapshots, which leaves 2.
        Phone.key(Canvas.KEY_NUM3);
        assertEquals(2, camera.imageBuffer.getImageCount());
        // Key 2 uploads the remaining images; on success the buffer drops to 0 images.
        Phone.key(Canvas.KEY_NUM2);
        assertEquals("Images Uploaded.: Images sent. See them at: http://photos.example/bob", Phone.alert());
        assertEquals(0, camera.imageBuffer.getImageCount());
        Phone.dismiss();

        Phone.key(Canvas.KEY_POUND);
        Phone.waitForScreen(main.GridMenuCanvas.class);
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForScreen(album.AlbumCanvas.class);
        // The test waits for a known date before counting, so the rows are counted only after the
        // page has loaded.
        String album = Phone.waitForText("2026/12/01 12:00:00");
        assertEquals(album, 3, AlbumTest.dates(album).size());
    }
}
