/*
 * Exercises the preference and history stores directly against the emulator's record store, after
 * Phone.start has the MIDlet running.
 */
package glog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import main.MainMenu;

import org.junit.Test;

import preference.HistoryStore;
import preference.PreferenceStore;

/** needsSignup, PreferenceStore's save and load, and HistoryStore, on the phone's record store. */
public class StoreRulesTest {

    @Test
    public void needsSignupForGuestOrShortPassword() throws Exception {
        Phone.start();
        PreferenceStore.setUsername("guest");
        PreferenceStore.setPassword("secret");
        // The guest username needs signup even with a six-character password. A named user needs
        // it too once the password drops to three characters.
        assertTrue(MainMenu.needsSignup());
        PreferenceStore.setUsername("bob");
        assertFalse(MainMenu.needsSignup());
        PreferenceStore.setPassword("abc");
        assertTrue(MainMenu.needsSignup());
    }

    @Test
    public void loadReplacesUnsavedChangesWithTheSavedOnes() throws Exception {
        Phone.start();
        PreferenceStore prefs = new PreferenceStore();
        PreferenceStore.setUsername("Bob");
        PreferenceStore.setPassword("builder");
        PreferenceStore.setHighQuality(true);
        prefs.save();
        PreferenceStore.setPassword("changed");
        PreferenceStore.setHighQuality(false);
        // load discards the unsaved password and quality. The username comes back lower-case,
        // though record 2 keeps Bob as typed.
        prefs.load();
        assertEquals("builder", PreferenceStore.getPassword());
        assertEquals("bob", PreferenceStore.getUsername());
        assertEquals("Bob", Phone.stored(2));
        assertTrue(PreferenceStore.isHighQuality());
    }

    @Test
    public void historyKeepsSavedTitlesInOrder() throws Exception {
        Phone.start();
        HistoryStore history = new HistoryStore();
        // A store with no saved entries returns the single EMPTY_RECORD entry, not an empty array.
        assertArrayEquals(new String[] {HistoryStore.EMPTY_RECORD}, history.getEntries());
        history.addEntry("Winter walk");
        history.addEntry("Harbour day");
        history.save();
        // A new HistoryStore reads what save wrote, in the order the titles were added.
        assertArrayEquals(new String[] {"Winter walk", "Harbour day"}, new HistoryStore().getEntries());
    }
}
