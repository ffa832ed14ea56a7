/*
 * Signs in as carol with a password that does not match, writes a reply from the community screen
 * through the compose canvas and its TextBox, and checks that sending brings the authorization
 * error alert.
 */
package glog;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** ServerGateway.postComment maps the server's "2" for a wrong password to an authorization error. */
public class ReplyRefusalTest {

    @Test
    public void wrongPasswordReplyIsRefused() throws Exception {
        Phone.signIn("carol", "notmine");
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitForScreen(community.CommunityScreen.class);
        Phone.waitForText("Lovely colours!");
        Phone.menu(0);
        Phone.waitForScreen(community.ComposeMessageCanvas.class);
        Phone.game(Canvas.FIRE);
        TextBox box = (TextBox) Phone.waitForScreen(TextBox.class);
        // The text is set on the event thread, as Phone does for form fields.
        Phone.onEventThread(() -> box.setString("Hello there"));
        Phone.command("Send Message");
        assertEquals("Authorization Error!: Please check your username and password", Phone.alert());
    }
}
