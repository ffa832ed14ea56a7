/*
 * Pauses and resumes the MIDlet to check that the camera player is released and can open again,
 * then exits through grid cell 9.
 */
package glog;

import static org.junit.Assert.assertNull;

import cameraUI.CameraCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** A pause closes the camera, which opens again afterwards; cell 9 ends the MIDlet. */
public class ExitAndPauseTest {

    @Test
    public void pauseClosesCameraAndNineExits() throws Exception {
        Phone.signIn("bob", "builder");
        Phone.key(Canvas.KEY_NUM5);
        Phone.waitForScreen(CameraCanvas.class);
        // The player field is static, so it is read with a null target.
        java.lang.reflect.Field player = CameraCanvas.class.getDeclaredField("player");
        player.setAccessible(true);

        MIDletBridge.getMIDletAccess().pauseApp();
        assertNull(player.get(null));
        // Resuming shows the grid instead of the camera, so the camera must be opened again before
        // a capture can prove it works.
        MIDletBridge.getMIDletAccess().startApp();
        Phone.waitForScreen(main.GridMenuCanvas.class);
        Phone.key(Canvas.KEY_NUM5);
        CameraCanvas camera = (CameraCanvas) Phone.waitForScreen(CameraCanvas.class);
        CameraTest.capture(camera, 1);

        Phone.key(Canvas.KEY_POUND);
        Phone.waitForScreen(main.GridMenuCanvas.class);
        Phone.key(Canvas.KEY_NUM9);
        // The test waits until the current MIDlet is no longer main.Glog.
        Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof main.Glog));
    }
}
