/*
 * Signs in as bob, opens the recorder with key 8 and records with FIRE. It waits through recording
 * and upload and checks that the server's reply names the byte count the canvas reported. The
 * camera player, held in a static field, must then close on leaving for the grid or on a pause. It
 * must start again on the next visit.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The recorder records ten seconds, uploads the clip and shows the server's reply. */
public class RecorderTest {

    @Test
    public void recordingIsUploaded() throws Exception {
        Phone.signIn("bob", "builder");
        Phone.key(Canvas.KEY_NUM8);
        Phone.waitForScreen(mediaCapture.CaptureCanvas.class);
        Phone.game(Canvas.FIRE);
        Phone.waitForText("Recording...");
        String sent = Phone.waitForText("Sending: Size = ");
        // The size is the text between "Size = " and the next b, so "Size = 2048b" gives 2048.
        String size = sent.substring(sent.indexOf("Size = ") + 7, sent.indexOf("b", sent.indexOf("Size = ")));
        assertTrue(Integer.parseInt(size) > 0);
        Phone.waitForText("Return-> OK: video 1 of bob stored, " + size + " bytes");

        // Return to the menu closes the camera; the next visit opens it again.
        java.lang.reflect.Field player = mediaCapture.CaptureCanvas.class.getDeclaredField("player");
        player.setAccessible(true);
        // The field is static, hence get(null). The player kept here is checked after leaving, and
        // a fresh one is read after reopening.
        javax.microedition.media.Player held = (javax.microedition.media.Player) player.get(null);
        for (int i = 0; i < 4; i++) {
            Phone.game(Canvas.DOWN);
        }
        Phone.game(Canvas.FIRE);
        Phone.waitForScreen(main.GridMenuCanvas.class);
        assertEquals(javax.microedition.media.Player.CLOSED, held.getState());
        Phone.key(Canvas.KEY_NUM8);
        Phone.waitForScreen(mediaCapture.CaptureCanvas.class);
        held = (javax.microedition.media.Player) player.get(null);
        assertEquals(javax.microedition.media.Player.STARTED, held.getState());

        // So does a pause.
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        // Pausing closes the player at once, so no wait is needed before the check.
        assertEquals(javax.microedition.media.Player.CLOSED, held.getState());
        org.microemu.MIDletBridge.getMIDletAccess().startApp();
        Phone.waitForScreen(main.GridMenuCanvas.class);
        Phone.key(Canvas.KEY_NUM8);
        Phone.waitForScreen(mediaCapture.CaptureCanvas.class);
        assertEquals(javax.microedition.media.Player.STARTED, ((javax.microedition.media.Player) player.get(null)).getState());
    }
}
