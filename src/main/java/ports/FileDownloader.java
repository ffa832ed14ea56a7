package ports;

import com.alsutton.xmlparser.objectmodel.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Fetches XML documents, comment lists, conversations and images from the server over HTTP.
 */
public final class FileDownloader {

    /**
     * GET the comment wall page at url (listComments.php). The reply holds
     * <comment owner="" prefix="" sender="">text</comment> elements, newest first.
     * @return a row {photo owner, photo id, sender, text} per comment, or null on failure
     */
    public final String[][] fetchComments(String url) {
        a root = loadXml(url);
        if (root == null) {
            return null;
        }
        Vector list = root.b("comment");
        String[][] rows = new String[list.size()][];
        for (int i = 0; i < rows.length; i++) {
            a comment = (a) list.elementAt(i);
            rows[i] = new String[] {comment.c("owner"), comment.c("prefix"), comment.c("sender"), comment.a()};
        }
        return rows;
    }

    /**
     * POST username, password and format as a form to url (friendsList.php, exportPhone.php).
     * @return the parsed XML reply, or null on failure
     */
    public final a requestXml(String url, String user, String pass, String format) {
        try {
            return a.parse(new ByteArrayInputStream(UploadClient.postForm(url,
                    new String[] {"username", "password", "format"},
                    new String[] {user, pass, format}, null, null)));
        } catch (IOException e) {
            System.err.println("Cannot load " + url + ": " + e);
            return null;
        }
    }

    /**
     * GET the XML document at url.
     * @return its root element, or null on failure
     */
    public final a loadXml(String url) {
        try {
            return a.parse(new ByteArrayInputStream(download(url)));
        } catch (IOException e) {
            System.err.println("Cannot load " + url + ": " + e);
            return null;
        }
    }

    /**
     * GET a photo's conversation (phonecomment.php): <conversation> with username, prefix,
     * description, date and <comment author="">text</comment> elements.
     * @return the conversation, or null on failure
     */
    public final ConversationData fetchConversation(String url) {
        a root = loadXml(url);
        if (root == null) {
            return null;
        }
        return new ConversationData(root);
    }

    /**
     * GET the image at url.
     * @return the decoded image
     */
    public static Image downloadImage(String url) throws IOException {
        byte[] data = download(url);
        return Image.createImage(data, 0, data.length);
    }

    /**
     * GET a user's image scaled by the server to the given width (resize.php).
     * @return the decoded image
     */
    public static Image downloadResizedImage(String server, String user, String imageName, String folder, int resolution) throws IOException {
        return downloadImage("http://" + server + "/glogger/resize.php?username=" + user + "&image=" + imageName
                + "&folder=" + folder + "&width=" + resolution);
    }

    private static byte[] download(String url) throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(url);
        try {
            return readReply(c);
        } finally {
            c.close();
        }
    }

    /**
     * The body of the reply; throws unless the server answered 200.
     */
    static byte[] readReply(HttpConnection c) throws IOException {
        if (c.getResponseCode() != HttpConnection.HTTP_OK) {
            throw new IOException("HTTP " + c.getResponseCode());
        }
        InputStream is = c.openInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            return body.toByteArray();
        } finally {
            is.close();
        }
    }
}
