/*
 * Enters accounts through the settings form reached from signup, checks three refusals, then
 * checks that Back leads to signup before an account is saved and to the grid afterward.
 */
package glog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A seeded account is entered through Settings; SetupWizard's checks refuse bad ones. Back
 * leads to signup until the account is saved, then to the grid.
 */
public class ExistingAccountTest {

    /**
     * Fills the labelled fields and returns the alert that Submit raises.
     */
    private static String submit(String name, String password) throws Exception {
        Phone.type("Username", name);
        Phone.type("Password", password);
        return Phone.commandAlert("Submit");
    }

    @Test
    public void settingsRefuseBadAccountsAndStoreAGoodOne() throws Exception {
        Phone.start();
        Phone.command("I Have an Account");
        Phone.waitForScreen(preference.SetupWizard.class);
        assertEquals("Error: Invalid Username: 'guest' account is now allowed", submit("guest", "secret"));
        assertEquals("Error: Please Enter a username", submit("", "secret"));
        // "abc", at three characters, is refused as too short.
        assertEquals("Error: Invalid password: password is too short", submit("bob", "abc"));

        // No account has been saved yet, so Back returns to signup.
        Phone.command("Back");
        Phone.waitForScreen(signup.SignupScreen.class);
        Phone.signIn("bob", "builder");
        // Record 2 holds the username and record 4 the password, stored as typed.
        assertEquals("bob", Phone.stored(2));
        assertEquals("builder", Phone.stored(4));
        // Key 6 opens the settings from the grid; now that an account is saved, Back leads to the
        // grid.
        Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM6);
        Phone.waitForScreen(preference.SetupWizard.class);
        Phone.command("Back");
        Phone.waitForScreen(main.GridMenuCanvas.class);
    }
}
