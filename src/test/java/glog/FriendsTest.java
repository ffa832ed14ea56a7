/*
 * Opens the friends list, enters a friend's album and leaves it through Main Menu, then opens a
 * message form addressed to the selected friend.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The friends list opens a friend's album, which Main Menu leaves, and a message form. */
public class FriendsTest {

    @Test
    public void friendsAlbumAndMessage() throws Exception {
        Phone.signIn("alice", "wonder");
        Phone.key(Canvas.KEY_NUM3);
        Phone.waitForScreen(dalveRel.FriendsCanvas.class);
        String list = Phone.waitForText("carol");
        // The header shows the friend count, 2 here, beside the names.
        assertTrue(list, list.contains("Friends List (2)") && list.contains("bob"));

        Phone.menu(0);
        Phone.waitForScreen(album.AlbumCanvas.class);
        Phone.waitForText("2026/12/01 12:00:00");
        // Menu item 4 is Main Menu in an album opened from the friends list.
        Phone.menu(4);
        Phone.waitForScreen(main.GridMenuCanvas.class);

        Phone.key(Canvas.KEY_NUM3);
        Phone.waitForScreen(dalveRel.FriendsCanvas.class);
        // Menu item 1 opens ComposeForm with To: already holding the selected friend's name.
        Phone.menu(1);
        Phone.waitForScreen(inbox.ComposeForm.class);
        assertEquals("bob", Phone.field("To:").getString());
    }
}
