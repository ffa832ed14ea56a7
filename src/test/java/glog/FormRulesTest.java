/*
 * Fills the compose form one field at a time to check that Submit names the first empty field in
 * the order To, Subject, Body.
 */
package glog;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** ComposeForm reports the first empty field, in form order. */
public class FormRulesTest {

    @Test
    public void composeFormNamesTheFirstEmptyField() throws Exception {
        Phone.signIn("alice", "wonder");
        Phone.key(Canvas.KEY_NUM4);
        Phone.waitForScreen(inbox.InboxCanvas.class);
        Phone.menu(1);
        Phone.waitForScreen(inbox.ComposeForm.class);
        // Body is filled first, but To is still the first empty field, so To is the one reported.
        Phone.type("Body:", "Hello");
        assertEquals("Missing Recipient: Please enter username on the 'To:' field", Phone.commandAlert("Submit"));
        Phone.type("To:", "bob");
        assertEquals("Missing Subject: Please enter Subject on the 'Subject:' field", Phone.commandAlert("Submit"));
        Phone.type("Subject:", "Hi");
        // Body is cleared last so that only the final rule can fail.
        Phone.type("Body:", "");
        assertEquals("Missing Body: Please enter something? on the 'Body:' field", Phone.commandAlert("Submit"));
    }
}
