/*
 * Signs in, then drives the grid with an arrow, FIRE, digit keys and #. Each step is checked by
 * the drawn label or by the screen class that appears. Settings are left with Submit and the
 * friends screen with *, and each returns to the grid.
 */
package glog;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Arrows move the selection and show its label; FIRE and digits open; # exits. */
public class GridMenuTest {

    @Test
    public void arrowsFireDigitsAndPound() throws Exception {
        Phone.signIn("alice", "wonder");
        assertTrue(Phone.screen().contains("(5) My Camera"));
        Phone.game(Canvas.RIGHT);
        assertTrue(Phone.screen().contains("(6) My Settings"));
        Phone.game(Canvas.FIRE);
        Phone.waitForScreen(preference.SetupWizard.class);

        Phone.command("Submit");
        Phone.waitForScreen(main.GridMenuCanvas.class);
        Phone.key(Canvas.KEY_NUM3);
        Phone.waitForScreen(dalveRel.FriendsCanvas.class);
        Phone.key(Canvas.KEY_STAR);
        Phone.waitForScreen(main.GridMenuCanvas.class);

        Phone.key(Canvas.KEY_POUND);
        // Pressing # leaves no grid to wait for, so the test passes once the current MIDlet is no
        // longer a main.Glog.
        Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof main.Glog));
    }
}
