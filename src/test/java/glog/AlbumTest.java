package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The album lists the user's photos with date and last comment, page by page. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first visit to the album comes first
public class AlbumTest {

    /** The photo dates an album page shows, top to bottom. */
    static List<String> dates(String screen) {
        List<String> dates = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?m)^\\d{4}/\\d\\d/\\d\\d .*$").matcher(screen);
        while (m.find()) {
            dates.add(m.group());
        }
        return dates;
    }

    /** Chooses Refresh Page in the album shown and waits until its page has loaded. */
    static void refreshAndWait() throws Exception {
        album.AlbumCanvas canvas = (album.AlbumCanvas) Phone.waitForScreen(album.AlbumCanvas.class);
        Phone.menu(1);
        java.lang.reflect.Field model = album.AlbumCanvas.class.getDeclaredField("model");
        model.setAccessible(true);
        Phone.waitFor("the page loaded", () -> ((album.AlbumPager) model.get(canvas)).current().isLoaded());
    }

    @Test
    public void photosListedAndPagesTurn() throws Exception {
        Phone.signIn("alice", "wonder");
        Phone.key(Canvas.KEY_NUM2);
        // Refresh Page while the first load runs: the page is still filled once.
        refreshAndWait();
        // Alice has eight photos; a page of the full 220 px screen holds seven.
        String page = Phone.waitForText("2026/10/02 11:20:00");
        assertEquals(page, 7, dates(page).size());
        assertEquals("2026/11/20 09:15:00", dates(page).get(0));
        assertTrue(page, page.contains("carol says:"));

        Phone.menu(2);
        Phone.waitForText("alice's album (1)");
        assertEquals(java.util.Arrays.asList("2026/10/01 07:45:00"), dates(Phone.waitForText("2026/10/01")));
        Phone.menu(3);
        assertEquals(dates(page), dates(Phone.waitForText("alice's album (0)")));
        Phone.menu(1);
        assertEquals(dates(page), dates(Phone.waitForText("2026/10/02 11:20:00")));
    }

    @Test
    public void unreadablePhotoIsStillListed() throws Exception {
        Phone.signIn("alice", "wonder");
        // The server fails the descriptor of alice's newest photo.
        java.lang.reflect.Field accounts = glogserver.GlogServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object alice = ((java.util.Map) accounts.get(Phone.server)).get("alice");
        java.lang.reflect.Field photos = alice.getClass().getDeclaredField("photos");
        photos.setAccessible(true);
        List newest = (List) photos.get(alice);
        Object photo = newest.get(newest.size() - 1);
        java.lang.reflect.Field date = photo.getClass().getDeclaredField("date");
        date.setAccessible(true);
        Object taken = date.get(photo);
        date.set(photo, null);
        try {
            Phone.key(Canvas.KEY_NUM2);
            refreshAndWait();
            String page = Phone.screen();
            assertTrue(page, page.contains("Unknown") && dates(page).size() == 6);
        } finally {
            date.set(photo, taken);
        }
    }
}
