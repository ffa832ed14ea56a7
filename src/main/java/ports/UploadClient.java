package ports;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

/**
 * Posts comments, messages and media to the server as multipart forms, in the manner of
 * SignupClient, with the credentials the caller hands in.
 */
public final class UploadClient {

    private static final String BOUNDARY = "****4353";

    /**
     * Post a comment on a photo to http://server/glogger/postComment.php.
     * Sends owner, prefix and comment with username and password.
     * @return the server's reply: "0" posted, "1" unknown user, "2" wrong password
     */
    public final String postComment(String owner, String prefix, String comment, String server, String user, String pass) {
        return post("http://" + server + "/glogger/postComment.php",
                new String[] {"owner", "prefix", "comment", "username", "password"},
                new String[] {owner, prefix, comment, user, pass}, null, null);
    }

    /**
     * Upload a photo to http://server/glogger/upload.php.
     * Sends username, password, description and the bytes as "file".
     * @return the id of the stored image, or a reply under 4 characters for refused credentials
     */
    public final String uploadMedia(byte[] data, String server, String user, String pass, String description) {
        return post("http://" + server + "/glogger/upload.php",
                new String[] {"username", "password", "description"},
                new String[] {user, pass, description}, data, "image/jpeg");
    }

    /**
     * Upload a recorded clip to http://server/glogger/uploadVideo.php.
     * Sends username, password, description and the bytes as "file".
     * @return the server's reply text
     */
    public final String uploadVideo(byte[] data, String server, String user, String pass, String description) {
        return post("http://" + server + "/glogger/uploadVideo.php",
                new String[] {"username", "password", "description"},
                new String[] {user, pass, description}, data, "video/mpeg");
    }

    /**
     * Send a private message through http://server/pmsys/sendPhone.php.
     * Sends to, subject and body with username and password.
     * @return the server's reply text, shown to the user
     */
    public final String postMessage(String recipient, String subject, String message, String server, String user, String pass) {
        return post("http://" + server + "/pmsys/sendPhone.php",
                new String[] {"to", "subject", "body", "username", "password"},
                new String[] {recipient, subject, message, user, pass}, null, null);
    }

    /**
     * Send the bytes to an OBEX device with an OBEX PUT carrying name, type and length.
     * @return 0 when the device took them, 1 when it failed
     */
    public static int sendOverBluetooth(String url, String name, String type, byte[] data) {
        try {
            ClientSession session = (ClientSession) Connector.open(url);
            session.connect(null);
            HeaderSet headers = session.createHeaderSet();
            headers.setHeader(HeaderSet.NAME, name);
            headers.setHeader(HeaderSet.TYPE, type);
            headers.setHeader(HeaderSet.LENGTH, new Long(data.length));
            Operation put = session.put(headers);
            OutputStream os = put.openOutputStream();
            os.write(data);
            os.close();
            int code = put.getResponseCode();
            put.close();
            session.disconnect(null);
            session.close();
            return code == ResponseCodes.OBEX_HTTP_OK ? 0 : 1;
        } catch (Exception e) {
            System.err.println("Bluetooth send failed: " + e);
            return 1;
        }
    }

    /**
     * The reply to a multipart POST as text, trimmed; "" when there was no connection.
     */
    static String post(String url, String[] names, String[] values, byte[] file, String fileType) {
        try {
            return new String(postForm(url, names, values, file, fileType)).trim();
        } catch (IOException e) {
            System.err.println("Cannot post to " + url + ": " + e);
            return "";
        }
    }

    /**
     * POSTs the fields, and the file when there is one, as a multipart form and returns the body
     * of the reply. Throws when the connection fails or the server answers other than 200.
     */
    static byte[] postForm(String url, String[] names, String[] values, byte[] file, String fileType) throws IOException {
        HttpConnection c = null;
        OutputStream os = null;
        try {
            c = (HttpConnection) Connector.open(url);
            c.setRequestMethod(HttpConnection.POST);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            for (int i = 0; i < names.length; i++) {
                form.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + names[i]
                        + "\"\r\n\r\n" + values[i] + "\r\n").getBytes());
            }
            if (file != null) {
                form.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload\"\r\n"
                        + "Content-Type: " + fileType + "\r\n\r\n").getBytes());
                form.write(file);
                form.write("\r\n".getBytes());
            }
            form.write(("--" + BOUNDARY + "--\r\n").getBytes());
            os = c.openOutputStream();
            os.write(form.toByteArray());
            os.close();
            os = null;
            return FileDownloader.readReply(c);
        } finally {
            if (os != null) {
                os.close();
            }
            if (c != null) {
                c.close();
            }
        }
    }
}
