/*
 * Starts the MIDlet on its signup screen and submits the form three times. A taken name and then
 * mismatched passwords each bring a failure alert and leave the screen in place. Valid input
 * creates the account and shows the grid.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** A new account is made on the server, stored, and the grid shown. */
public class SignupTest {

    private static void signUp(String name, String password, String confirm) throws Exception {
        Phone.type("Username", name);
        Phone.type("Password", password);
        Phone.type("Confirm Password", confirm);
        // The e-mail is built from the name, so each call needs only three values.
        Phone.type("E-mail", name + "@site.example");
        Phone.command("Submit");
    }

    @Test
    public void signupRefusesThenMakesTheAccount() throws Exception {
        Phone.start();
        signUp("alice", "secret", "secret");
        assertEquals("Sign Up Failed: Error: the username alice is taken", Phone.alert());
        Phone.dismiss();
        signUp("Dave", "Secret", "other");
        assertEquals("Sign Up Failed: Error: the passwords differ", Phone.alert());
        Phone.dismiss();
        assertTrue(Phone.current() instanceof signup.SignupScreen);

        signUp("Dave", "Secret", "Secret");
        assertEquals("Welcome: OK: account dave created", Phone.alert());
        Phone.dismiss();
        assertTrue(Phone.current() instanceof main.GridMenuCanvas);
        // Both values are stored lower-cased: Dave becomes dave and Secret becomes secret.
        assertEquals("dave", Phone.stored(2));
        assertEquals("secret", Phone.stored(4));

        // Restarting with the account stored now shows the grid, not the signup screen.
        MIDletBridge.getMIDletAccess().startApp();
        Phone.waitForScreen(main.GridMenuCanvas.class);
    }
}
