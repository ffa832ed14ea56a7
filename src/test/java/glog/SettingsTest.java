/*
 * Signs in as alice, opens Settings with key 6, changes the password, capture parameter and two
 * choice groups, then submits. It checks the Preferences record store and the reopened form.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Settings save password, brand, quality and capture parameters to the record store. */
public class SettingsTest {

    @Test
    public void submitStoresTheChanges() throws Exception {
        Phone.signIn("alice", "wonder");
        Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM6);
        Form form = (Form) Phone.waitForScreen(preference.SetupWizard.class);
        Phone.type("Password", "wonder2");
        Phone.type("Capture Parameter", "encoding=jpeg&width=320&height=240");
        // The choice groups are found by position: quality is fourth on the form and brand fifth.
        ChoiceGroup quality = (ChoiceGroup) form.get(3);
        ChoiceGroup brand = (ChoiceGroup) form.get(4);
        Phone.onEventThread(() -> {
            quality.setSelectedIndex(0, true);
            brand.setSelectedIndex(2, true);
        });
        Phone.command("Submit");
        Phone.waitForScreen(main.GridMenuCanvas.class);

        // Records follow Phone.stored's layout: 4 password, 5 brand, 6 capture. Brand index 2 is
        // stored by its label.
        assertEquals("wonder2", Phone.stored(4));
        assertEquals("Motorola", Phone.stored(5));
        assertEquals("encoding=jpeg&width=320&height=240", Phone.stored(6));
        // Record 3 holds the quality as its first byte, 1 after the first choice is picked.
        assertEquals(1, Phone.storedBytes(3)[0]);

        Phone.key(javax.microedition.lcdui.Canvas.KEY_NUM6);
        Phone.waitForScreen(preference.SetupWizard.class);
        assertEquals("wonder2", Phone.field("Password").getString());
        assertTrue(((ChoiceGroup) form.get(4)).isSelected(2));
    }
}
