/*
 * Signs in as bob, opens the first album photo through the option menu and checks the
 * CommentForm's string items. A four-character comment is refused by an alert and a longer one is
 * appended. Refresh then reloads the photo to show the comment was kept.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** A photo opens with its date, description and comments, and takes a new comment. */
public class PhotoCommentTest {

    /**
     * Each string item gives one line, its label directly followed by its text, so fields and
     * comments read as "author: text".
     */
    private static String items(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(form.get(i).getLabel()).append(((StringItem) form.get(i)).getText()).append('\n');
            }
        }
        return text.toString();
    }

    @Test
    public void commentIsPostedAndStoredOnThePhoto() throws Exception {
        Phone.signIn("bob", "builder");
        Phone.key(Canvas.KEY_NUM2);
        Phone.waitForScreen(album.AlbumCanvas.class);
        Phone.waitForText("2026/12/01 12:00:00");
        Phone.menu(0);
        final Form form = (Form) Phone.waitForScreen(album.CommentForm.class);
        // The form title changes to "Loading Completed" once the photo's data is in, so the title
        // serves as the load signal.
        Phone.waitFor("the photo", () -> "Loading Completed".equals(form.getTitle()));
        assertEquals("Uploaded: 2026/12/01 12:00:00\nDescription: The old stone bridge\nalice: Great shot, Bob\n",
                items(form));

        Phone.type("Post Comment:", "abcd");
        Phone.command("Submit");
        // Four characters fall one short of the five the alert asks for.
        assertEquals("Too few characters: Please enter at least 5 characters in the comment box", Phone.alert());
        Phone.dismiss();

        Phone.type("Post Comment:", "Built in 1820");
        Phone.command("Submit");
        Phone.waitFor("the post", () -> "Comment Posted".equals(form.getTitle()));
        assertTrue(items(form).endsWith("bob: Built in 1820\n"));

        Phone.command("Refresh");
        Phone.waitFor("the photo again", () -> "Loading Completed".equals(form.getTitle()));
        // After the reload the new comment follows the seeded one, so it was stored on the photo.
        assertTrue(items(form).endsWith("alice: Great shot, Bob\nbob: Built in 1820\n"));
    }
}
