package ports;

import java.util.Vector;

/**
 * Posts a story made of four uploaded images.
 */
public final class EntrySubmitter {

    /**
     * POST the four image ids (image1 to image4), title and caption with username and password
     * to http://server/glogger/submitStory.php.
     * @return the server's reply text
     */
    public final String submitEntry(Vector data, String title, String caption, String user, String pass, String server) {
        return UploadClient.post("http://" + server + "/glogger/submitStory.php",
                new String[] {"image1", "image2", "image3", "image4", "title", "caption", "username", "password"},
                new String[] {(String) data.elementAt(0), (String) data.elementAt(1), (String) data.elementAt(2),
                    (String) data.elementAt(3), title, caption, user, pass}, null, null);
    }
}
