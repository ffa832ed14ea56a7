/*
 * Signs in as alice, opens the inbox with key 4, reads its one seeded message through the option
 * menu, replies and checks the sent alert. It then switches to bob by typing his credentials into
 * Settings and checks that his inbox lists the reply from alice.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Messages are listed and read; a reply reaches the sender's inbox. */
public class InboxTest {

    @Test
    public void replyReachesTheSender() throws Exception {
        Phone.signIn("alice", "wonder");
        Phone.key(Canvas.KEY_NUM4);
        Phone.waitForScreen(inbox.InboxCanvas.class);
        // Waiting for the message's date ensures the list has loaded before the count and subject
        // are checked.
        assertTrue(Phone.waitForText("2026/12/10 11:02").contains("Messages (1)"));
        assertTrue(Phone.screen().contains("Lunch on Friday?"));

        Phone.menu(0);
        Phone.waitForScreen(inbox.ViewMessageForm.class);
        assertEquals("Shall we meet at noon by the bridge?", Phone.field("Body:").getString());
        Phone.command("Reply");
        Phone.waitForScreen(inbox.ComposeForm.class);
        assertEquals("Re: Lunch on Friday?", Phone.field("Subject:").getString());
        Phone.type("Body:", "Noon is fine");
        Phone.command("Submit");
        assertEquals("Message Sent: Your message was sent to bob", Phone.alert());
        Phone.dismiss();
        Phone.waitForScreen(inbox.ViewMessageForm.class);
        Phone.command("Back");
        Phone.waitForScreen(inbox.InboxCanvas.class);
        Phone.key(Canvas.KEY_STAR);
        Phone.waitForScreen(main.GridMenuCanvas.class);

        // Settings double as an account switch: Submit stores bob's credentials, so the inbox
        // opened next belongs to bob.
        Phone.key(Canvas.KEY_NUM6);
        Phone.waitForScreen(preference.SetupWizard.class);
        Phone.type("Username", "bob");
        Phone.type("Password", "builder");
        Phone.command("Submit");
        Phone.waitForScreen(main.GridMenuCanvas.class);
        Phone.key(Canvas.KEY_NUM4);
        Phone.waitForScreen(inbox.InboxCanvas.class);
        // Row 2 of the inbox option menu is run first; only then must the reply show, as the
        // single message with alice named.
        Phone.menu(2);
        String inbox = Phone.waitForText("Re: Lunch on Friday?");
        assertTrue(inbox, inbox.contains("Messages (1)") && inbox.contains("alice"));
    }
}
