package ports;

import com.alsutton.xmlparser.objectmodel.a;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import preference.PreferenceStore;

/**
 * Fetches album pages, descriptors and images for the album and live event screens; the transfers
 * themselves are FileDownloader's.
 */
public final class HttpFetcher {

    private FileDownloader downloader = new FileDownloader();

    /**
     * GET http://server/glogger/imageList.php for count images of the user from start on.
     * @return the parsed list, one <prefix> element a photo id, or null on failure
     */
    public final a requestImageList(String username, int start, int count) {
        return downloader.loadXml("http://" + PreferenceStore.getServerUrl() + "/glogger/imageList.php?username="
                + username + "&start=" + start + "&count=" + count);
    }

    /**
     * GET the XML document at url.
     * @return its root element, or null on failure
     */
    public final a fetchDocument(String url) {
        return downloader.loadXml(url);
    }

    /**
     * GET the image at url.
     */
    public static Image fetchImage(String url) throws IOException {
        return FileDownloader.downloadImage(url);
    }

    /**
     * GET a user's image scaled by the server to the given width.
     */
    public static Image fetchScaledImage(String server, String user, String prefix, String ext, int width) throws IOException {
        return FileDownloader.downloadResizedImage(server, user, prefix, ext, width);
    }
}
