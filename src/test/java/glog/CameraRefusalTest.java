/*
 * Signs in with a wrong password, takes one snapshot, and asks for an upload, which the server
 * refuses.
 */
package glog;

import static org.junit.Assert.assertEquals;

import cameraUI.CameraCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A wrong password makes the server refuse the upload; the photos stay. */
public class CameraRefusalTest {

    @Test
    public void wrongPasswordIsAnAuthorizationError() throws Exception {
        Phone.signIn("bob", "wrongpass");
        Phone.key(Canvas.KEY_NUM5);
        CameraCanvas camera = (CameraCanvas) Phone.waitForScreen(CameraCanvas.class);
        CameraTest.capture(camera, 1);
        Phone.key(Canvas.KEY_NUM2);
        // The alert reads "title: text", and only the title before the first colon is compared.
        assertEquals("Authorization Error", Phone.alert().split(":")[0]);
        // The refused upload leaves the captured image in the buffer.
        assertEquals(1, camera.imageBuffer.getImageCount());
    }
}
