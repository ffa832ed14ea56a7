package glog;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** An empty record store starts on signup, a saved account on the grid. */
public class FirstStartTest {

    @Test
    public void emptyStoreShowsSignupAndSavedAccountShowsGrid() throws Exception {
        Phone.start();
        assertTrue(Phone.current() instanceof signup.SignupScreen);

        Phone.signIn("carol", "singer");
        MIDletBridge.getMIDletAccess().startApp();
        Phone.waitForScreen(main.GridMenuCanvas.class);
    }
}
