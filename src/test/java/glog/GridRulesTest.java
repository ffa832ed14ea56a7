/*
 * Checks GridMenuCanvas key rules after a sign-in. The selection is read back as the first string
 * the grid draws, and each digit key from 1 to 8 opens its screen. Every screen but the last is
 * left again, so the next digit starts from the grid.
 */
package glog;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** GridMenuCanvas: arrows wrap around the grid, and each digit opens its screen. */
public class GridRulesTest {

    /**
     * The selected cell's label must be the first string drawn, so a prefix check is enough and
     * later strings are ignored.
     */
    private static void expectLabel(int action, String label) throws Exception {
        Phone.game(action);
        String screen = Phone.screen();
        assertTrue(screen, screen.startsWith(label));
    }

    private static void open(int key, Class screen, int back) throws Exception {
        Phone.key(key);
        Phone.waitForScreen(screen);
        // A back key of 0 marks a form with no key exit, which is left through its Submit command
        // instead.
        if (back != 0) {
            Phone.key(back);
        } else {
            Phone.command("Submit");
        }
        Phone.waitForScreen(main.GridMenuCanvas.class);
    }

    @Test
    public void arrowsWrap() throws Exception {
        Phone.signIn("alice", "wonder");
        // From the starting cell 5, UP gives 2 and UP again wraps to 8 in the same column. LEFT
        // from 1 wraps to 9, the last cell, not the end of its own row.
        expectLabel(Canvas.UP, "(2) My Album");
        expectLabel(Canvas.UP, "(8) My Recorder");
        expectLabel(Canvas.DOWN, "(2) My Album");
        expectLabel(Canvas.LEFT, "(1) My Community");
        expectLabel(Canvas.LEFT, "(9) Exit");
        expectLabel(Canvas.RIGHT, "(1) My Community");
    }

    @Test
    public void digitsOpenTheirScreens() throws Exception {
        Phone.signIn("alice", "wonder");
        open(Canvas.KEY_NUM1, community.CommunityScreen.class, Canvas.KEY_STAR);
        open(Canvas.KEY_NUM2, album.AlbumCanvas.class, Canvas.KEY_STAR);
        open(Canvas.KEY_NUM3, dalveRel.FriendsCanvas.class, Canvas.KEY_STAR);
        open(Canvas.KEY_NUM4, inbox.InboxCanvas.class, Canvas.KEY_STAR);
        open(Canvas.KEY_NUM5, cameraUI.CameraCanvas.class, Canvas.KEY_POUND);
        open(Canvas.KEY_NUM6, preference.SetupWizard.class, 0);
        open(Canvas.KEY_NUM7, rssfeeds.EventsView.class, Canvas.KEY_STAR);
        Phone.key(Canvas.KEY_NUM8);
        Phone.waitForScreen(mediaCapture.CaptureCanvas.class);
    }
}
