/*
 * Walks the community wall: it reads the comment order, opens a photo's conversation, is refused a
 * one-character reply, posts a longer one, and finds it at the top of the wall after a refresh.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The wall lists comments; a reply to a photo's conversation is posted and then listed. */
public class CommunityWallTest {

    @Test
    public void replyIsPostedAndShowsAfterRefresh() throws Exception {
        Phone.signIn("carol", "singer");
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitForScreen(community.CommunityScreen.class);
        String wall = Phone.waitForText("Lovely colours!");
        // Rows read "sender on owner: text" and come newest first, so the earlier comment in the
        // text is the later one posted.
        assertTrue(wall, wall.indexOf("alice on bob: Great shot, Bob") < wall.indexOf("bob on alice: Lovely colours!"));

        // Menu item 0 opens the selected comment's conversation, which is addressed to the photo
        // owner.
        Phone.menu(0);
        Phone.waitForScreen(community.ComposeMessageCanvas.class);
        String conversation = Phone.waitForText("To:bob");
        assertTrue(conversation, conversation.contains("The old stone bridge") && conversation.contains("Great shot, Bob"));

        Phone.game(Canvas.FIRE);
        TextBox box = (TextBox) Phone.waitForScreen(TextBox.class);
        // The TextBox is changed on the event thread, as LCDUI screens are driven there.
        Phone.onEventThread(() -> box.setString("x"));
        Phone.command("Send Message");
        // A single character is refused, with the alert text given here.
        assertEquals("Message too Short!: Please type at least one character", Phone.alert());
        Phone.dismiss();

        Phone.game(Canvas.FIRE);
        Phone.waitForScreen(TextBox.class);
        // This reuses the TextBox found earlier, so the test assumes FIRE shows the same instance
        // again.
        Phone.onEventThread(() -> box.setString("Such old stones"));
        Phone.command("Send Message");
        assertTrue(Phone.alert().startsWith("Message Sent: Your Message:"));
        Phone.dismiss();

        Phone.key(Canvas.KEY_STAR);
        Phone.waitForScreen(community.CommunityScreen.class);
        // Menu item 1 reloads the wall, and the new reply must appear above the older comment on
        // the same photo.
        Phone.menu(1);
        wall = Phone.waitForText("carol on bob: Such old stones");
        assertTrue(wall, wall.indexOf("carol on bob: Such old stones") < wall.indexOf("alice on bob"));
    }
}
