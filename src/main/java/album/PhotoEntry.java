/*
 * Represents one photo on a server, identified by host, user name and image id. downloadDescriptor
 * fetches its descriptor document and downloadImage fetches its thumbnail over HTTP, also making a
 * copy 30 px high; AlbumPage calls both right after construction. The getters read values from the
 * descriptor and fall back to placeholder text when it is null or the needed Vector is null or
 * empty. fetchResized asks ServerGateway for a copy at a given width.
 */
package album;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import ports.HttpFetcher;
import ports.ServerGateway;

public final class PhotoEntry {

  private String serverHost;                  // the host where the resouce reside.
  private String userName;
  private String imageId;
  /**
   * Used only by fetchResized; the thumbnail URL ends in .jpg regardless.
   */
  private String extension = "jpg";
  private Image thumbnail;
  private Image scaledThumbnail;

  private a descriptor;
  private HttpFetcher fetcher;

  public PhotoEntry(String serverHost, String userName, String imageId) {
    this.serverHost = serverHost;
    this.userName = userName;
    this.imageId = imageId;
  }

  public final void downloadImage() {
    String url = new StringBuffer()
                 .append("http://")
                 .append(serverHost)
                 .append("/glogger/users/")
                 .append(userName)
                 .append("/image_thumb_2/")
                 .append(imageId)
                 .append(".jpg")
                 .toString();
    try {
      // download the image from the given location and create the scaled image
      thumbnail = HttpFetcher.fetchImage(url);
      // A null result leaves scaledThumbnail unset, so paint code that reads either image gets
      // null.
      if (thumbnail != null) {
        scaledThumbnail = makeThumbnail(thumbnail);
      }
    }
    catch (Exception e) {
    	System.err.println(e);
      	System.err.println("Cannot Download Image from :" + url);
    }
  }

  /**
   * A failed fetch leaves descriptor null, which the getters below read as an empty descriptor.
   */
  public final void downloadDescriptor() {

    String url = new StringBuffer()
                 .append("http://")
                 .append(serverHost)
                 .append("/glogger/users/")
                 .append(userName)
                 .append("/text/")
                 .append(imageId)
                 .append(".xml")
                 .toString();

    try {
      fetcher = new HttpFetcher();
      descriptor = fetcher.fetchDocument(url);
    }
    catch (Exception e) {
    	System.err.println(e);
      	System.err.println("Cannot Download Image Descriptor from :" + url);
    }

  }

  public final Image getThumbnail() {
    return this.thumbnail;
  }

  public final Image getScaledThumbnail() {
    return this.scaledThumbnail;
  }

  public final Vector getSubcomments() {
    // Gives a new empty Vector when there is no descriptor, so size() can be taken directly.
    return descriptor == null ? new Vector() : descriptor.b("subcomment");
  }

  public final Vector buildCommentItems() {
  	Vector list = new Vector();
    a current, message, sender;
    // Each subcomment becomes a StringItem labelled with c("username") of its first sender
    // element. Its text is a() of its first message element, with every newline turned into a
    // space.
    Vector vec = descriptor == null ? null : descriptor.b("subcomment");
    if (vec == null) return list;
    if (vec.size() == 0) return list;
    for (int i = 0; i < vec.size(); i++) {
    	current = (a)vec.elementAt(i);
    	message = (a)current.b("message").elementAt(0);
    	sender = (a)current.b("sender").elementAt(0);
    	list.addElement(new StringItem(sender.c("username") + ": ", replaceAll(message.a(), "\n", " ")));
    }
    return list;
  }

  public final String getDescription() {
    a entry;
    Vector vec = descriptor == null ? null : descriptor.b("description");
    if (vec == null) return " ";
    if (vec.size() == 0) return " ";
    entry = (a) vec.elementAt(0);
    return entry.a();
  }

  public final String getLastMessage() {
  	Vector vec, vec2;
    a current, entry;
    vec = descriptor == null ? null : descriptor.b("subcomment");
    if (vec == null) return " ";
    if (vec.size() == 0) return " ";
    // The last element of the subcomment Vector is taken as the latest comment; getLastSender
    // reads the same element.
    current = (a) vec.elementAt(vec.size() - 1);
    vec2 = current.b("message");
    entry = (a) vec2.elementAt(0);
    return entry.a();
  }

  public final String getLastSender() {
    Vector vec, vec2;
    a current, entry;
    vec = descriptor == null ? null : descriptor.b("subcomment");
    if (vec == null) return " ";
    if (vec.size() == 0) return " ";
    current = (a) vec.elementAt(vec.size() - 1);
    vec2 = current.b("sender");
    entry = (a) vec2.elementAt(0);
    return entry.c("username");
  }

  public final String getDate() {
  	Vector vec, vec2;
    a current, entry;
    // Joins the first six values under the first date element as v0/v1/v2 v3:v4:v5, and gives
    // Unknown when the image Vector is null or empty.
    vec = descriptor == null ? null : descriptor.b("image");
    if (vec == null) return "Unknown";
    if (vec.size() == 0) return "Unknown";
	current = (a) vec.elementAt(0);
	vec2 = current.b("date");
	entry = (a) vec2.elementAt(0);
	vec2 = entry.d();
	String dateString = new StringBuffer()
		.append(((a)vec2.elementAt(0)).a())
		.append("/")
		.append(((a)vec2.elementAt(1)).a())
		.append("/")
		.append(((a)vec2.elementAt(2)).a())
		.append(" ")
		.append(((a)vec2.elementAt(3)).a())
		.append(":")
		.append(((a)vec2.elementAt(4)).a())
		.append(":")
		.append(((a)vec2.elementAt(5)).a())
		.toString();
    return dateString;
  }

  private static Image makeThumbnail(Image image) {

    int w = image.getWidth();
    int h = image.getHeight();
    // Only th is fixed at 30; tw is derived so the copy keeps the source aspect ratio, e.g. 120x90
    // becomes 40x30.
    int tw, th = 30;

    tw = 30 * w / h;

    Image img = Image.createImage(tw, th);
    Graphics g = img.getGraphics();
    for (int i = 0; i < th; i++)
      for (int j = 0; j < tw; j++) {
        g.setClip(j, i, 1, 1);

        // Only the 1x1 clip is painted, so each pass copies one sampled source pixel
        int xx = j - j * w / tw;
        int yy = i - i * h / th;
        g.drawImage(image, xx, yy, Graphics.LEFT | Graphics.TOP);
      }
      // Returns an immutable copy of the mutable image that was drawn into.
      return Image.createImage(img);
  }
  
  /**
   * Each call creates a new ServerGateway and passes the stored id, user name and extension along
   * with the width.
   */
  public final Image fetchResized(int width) {
  	ServerGateway gateway = new ServerGateway();
  	return gateway.getResizedImage(imageId, userName, extension, width);
  }
  
  /**
   * Copies each stretch before a match, then the substitute, and continues after the match. For
   * example, "a\nb\nc" with newline replaced by a space gives "a b c".
   */
  private static String replaceAll(String content, String pattern, String substitute) {
  	StringBuffer s = new StringBuffer();
  	int index;
  	while ((index = content.indexOf(pattern)) != -1) {
  		s.append(content.substring(0, index)).append(substitute);
  		content = content.substring(index + pattern.length());
  	}
  	s.append(content);
  	return s.toString();
  }

  public final String getUserName() {
	return this.userName;
  }
  
  public final String getImageId() {
  	return this.imageId;
  }
}
