package ports;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import preference.PreferenceStore;

/**
 * A class to maintain the gateway for server communication.
 * It serves as a wrapper class to forward the requests to
 * the classes that do the actual communication.
 */
public final class ServerGateway {
    /**
     * The library to be used for http communications
     */
    private FileDownloader downloader;
    /**
     * The library to be used for http communications
     */
    private UploadClient webClient;
    /**
     * The library to be used for http communications
     */
    private EntrySubmitter submitter;
    /**
     * The stored preferences of the application
     */
    private PreferenceStore settings;
    /**
     * Whether debug logging is enabled.
     */
    private boolean debugEnabled = false;
    /**
     * Create the preferences and the communication helpers.
     */
    public ServerGateway() {
        settings = new PreferenceStore();
        webClient = new UploadClient();
        downloader = new FileDownloader();
        submitter = new EntrySubmitter();
    }
    /**
     * Get the comment list.
     * @param startComment The comment to start from
     * @return String[][] The list of comments
     */
    public final String[][] listComments(int startComment) {
        String url = "http://203.0.113.10/glogger/listComments.php?startComment=" + startComment + "&source=cellphone" + "&clientusername=" + PreferenceStore.getUsername().trim();
        return downloader.fetchComments(url);
    }
    /**
     * Request the friendlist from the server
     * @return the parsed XML answer of the server
     */
    public final com.alsutton.xmlparser.objectmodel.a getFriendsList() {
        return downloader.requestXml("http://site.example/userFunctions/friendsList.php", PreferenceStore.getUsername(), PreferenceStore.getPassword(), "xml");
    }
    public final com.alsutton.xmlparser.objectmodel.a getPmList() {
        return downloader.requestXml("http://site.example/pmsys/exportPhone.php", PreferenceStore.getUsername(), PreferenceStore.getPassword(), "xml");
    }
    public final com.alsutton.xmlparser.objectmodel.a fetchXml(String url) {
        try {
            return downloader.loadXml(url);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Post a comment on a photo and map the server's reply to a status code.
     * @param owner The owner of the photo
     * @param prefix The id of the photo
     * @param comment The text of the comment
     * @return 0, 1 or 2 as answered by the server, -1 for any other answer
     */
    public final int postComment(String owner, String prefix, String comment) {
        String result = webClient.postComment(owner, prefix, comment, PreferenceStore.getServerUrl(), PreferenceStore.getUsername(), PreferenceStore.getPassword());

        if (result.equals("0")) {
            return 0;
        } else if (result.equals("1")) {
            return 1;
        } else if (result.equals("2")) {
            return 2;
        } else {
            return -1;
        }
    }
    /**
     * Upload the video or audio to server
     * @param dat The data captured.
     * @param des The description of the uploaded picture
     * @return String the message returned from the server
     */
    public final String uploadVideo(byte[] dat, String des) {
        settings.load();
        return webClient.uploadVideo(dat, PreferenceStore.getServerUrl(), PreferenceStore.getUsername(), PreferenceStore.getPassword(), des);
    }
    /**
     * Upload the video or audio to server
     * @return String the message returned from the server
     * @param dat The data captured.
     * @param description The description of the uploaded audio
     */
    public final String uploadMedia(byte[] dat, String description) {
        settings.load();
        return webClient.uploadMedia(dat, PreferenceStore.getServerUrl(), PreferenceStore.getUsername(), PreferenceStore.getPassword(), description);
    }
    /**
     * Get the comments on a file of a user.
     * @param username The owner of the file
     * @param folder The prefix of the file
     * @return ConversationData The container class for
     * displaying the conversations
     */
    public final ConversationData getComment(String username, String folder) {
        String req = "http://comments.example/comment/phonecomment.php?filePrefix=" + folder + "&username=" + username;
        return downloader.fetchConversation(req);
    }
    /**
     * Submit an entry to the server
     * @param data The data to be posted, four items
     * @param title The title of the entry
     * @param caption The caption of the entry
     * @return String The reply of the server, or "1" if the data doesn't have four items.
     */
    public final String submitEntry(Vector data, String title, String caption) {
        //Validation first
        if (data.size() != 4) {
            return "1";
        }
        settings.load();
        return submitter.submitEntry(data, title, caption, PreferenceStore.getUsername(), PreferenceStore.getPassword(), PreferenceStore.getServerUrl());
    }
    /**
     * Get the thumbnail image from the server.
     * @param username of the owner of the thumbnail.
     * @param imageName name of the image that is to be thumbnailed.
     * @return The Image object of the thumbnail, or null if it can't be fetched.
     */
    public final Image getThumbnail(String username, String imageName) {
        settings.load();
        String url = "http://" + PreferenceStore.getServerUrl() + "/" + "glogger/users/" + username + "/image_thumb_phone/" + imageName + ".jpg";
        Image i = null;
        try {
            i = FileDownloader.downloadImage(url);
        } catch (Exception e) {
            //if the thumbnail can't be fetched from the server for whatever reason
        }
        return i;
    }
    /**
     * Request the server to create a new account.
     * @param username The username of the new user
     * @param password The password of the new user
     * @param passwordConfirm The confirmation of the password
     * @param email The e-mail of the new user
     * @param phoneInfo The information of the phone
     * @return String The response of the server, or null on error.
     */
    public static String sendRequest(String username, String password, String passwordConfirm, String email, String phoneInfo) {
        SignupClient client = new SignupClient();
        try {
            return client.postSignup(username, password, passwordConfirm, email, phoneInfo, "203.0.113.10");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Get a resized version of the image
     * @param imageName The name of the resized Image
     * @param username The name of the user that files belong to
     * @param folder The name of the folder where the file comes from
     * @param resolution The number that specifies the ScreenSize of the resized image
     * @return Image The resized image, or null on error.
     */
    public final Image getResizedImage(String imageName, String username, String folder, int resolution) {
        Image image = null;
        try {
            if (debugEnabled) {
                System.out.println("Getting Resized Image...:" + PreferenceStore.getServerUrl() + "|" + PreferenceStore.getUsername() + "|" + "****" + "|" + imageName + "|" + folder + "|" + resolution);
            }
            if (downloader == null) {
                System.err.println("Error: (getScreenSizeImage) FileDownloader is not ready:");
                return image;
            }
            image = FileDownloader.downloadResizedImage(PreferenceStore.getServerUrl(), username, imageName, folder, resolution);
        } catch (IOException e) {
            System.err.println("Bad Connection.");
            return null;
        }
        return image;
    }
    /**
     * Post a message to the server
     * @param recipient The recipient of the message
     * @param subject The subject of the message
     * @param message The message
     * @return String returns the message received
     */
    public final String postMessage(String recipient, String subject, String message) {
        return webClient.postMessage(recipient, subject, message, PreferenceStore.getServerUrl(), PreferenceStore.getUsername(), PreferenceStore.getPassword());
    }
    /**
     * Send the data as a JPEG file to a fixed Bluetooth device over OBEX.
     */
    public final int sendOverBluetooth(byte[] data) {
        String url = "btgoep://000272B00026:10;authenticate=false;encrypt=false;master=true";
        return UploadClient.sendOverBluetooth(url, "temp.jpg", "image/jpeg", data);
    }
} //of ServerGateway
