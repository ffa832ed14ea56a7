/*
 * Builds one comic-story row. The constructor copies the author, date, caption and file prefixes
 * out of the given element, then downloads one scaled JPEG per prefix. paintItem draws "From:",
 * the date, the wrapped caption and the images, and returns the pixel height it used so the owning
 * list can stack rows. layoutMode 0 lays the images side by side at quarter width; any other value
 * uses half-width images in a two-column grid. A null element gives an empty row with nothing to
 * load.
 */
package rssfeeds;

import UIPackage.ListItem;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ports.HttpFetcher;

public final class ComicItem extends ListItem {

  private String author;

  private Date date;

  private String caption;

  private HttpFetcher loader;

  private Vector filePrefixes;

  private Vector images;

  private boolean imagesLoaded = false;

  /**
   * 0 puts the images in one quarter-width row; any other value uses the two-by-two grid.
   */
  private int layoutMode = 0;

  public ComicItem(a authorDetails, int width, int displayType) {
    super();
    layoutMode = displayType;
    loader = new HttpFetcher();
    images = new Vector();
    if (authorDetails == null) {
      author = "";
      caption = "";
      // Marks the row as loaded so paintItem never calls loadImages while filePrefixes is still
      // null.
      imagesLoaded = true;
      return;
    }
    Vector tmpDetails = authorDetails.b("username");

    if (tmpDetails.size() > 0) {
      a authorTag = (a) tmpDetails.elementAt(0);
      author = authorTag.a();
    }
    // the date tag holds seconds since the epoch
    Vector additionalTags = authorDetails.b("date");

    if (additionalTags.size() > 0) {
      a timeTag = (a) additionalTags.elementAt(0);
      // Date takes milliseconds, so the seconds are multiplied by 1000. A non-numeric value makes
      // Long.parseLong throw NumberFormatException out of the constructor.
      date = new Date((Long.parseLong(timeTag.a())) * 1000);
      System.err.println(" i got: "
          + Long.parseLong(timeTag.a()));
      System.err.println(date.toString());

    }

    additionalTags = authorDetails.b("caption");
    if (additionalTags.size() > 0) {
      a nameTag = (a) additionalTags.elementAt(0);
      caption = nameTag.a();
    }
    Vector prefixes = authorDetails.b("fileprefix");
    filePrefixes = new Vector();

    for (int picIdx = 0; picIdx < prefixes.size(); picIdx++) {
      a prefixTag = (a) prefixes
          .elementAt(picIdx);
      String thisPrefix = prefixTag.a();
      filePrefixes.addElement(thisPrefix);
    }
    // Runs on the constructing thread, so the constructor returns only after every download has
    // finished or failed.
    loadImages(width);
  }

  public final int paintItem(Graphics g, int x, int y, int width, int mode,
      int state) {
    Font defaultFont = Font.getDefaultFont();
    int delta = defaultFont.getHeight();
    int tmpY = y;
    g.setColor(0xffffff);
    g.drawString("From: " + author, x + 4,
        tmpY, Graphics.TOP | Graphics.LEFT);

    tmpY += delta;
    g.drawString(date == null ? "" : date.toString(), x + 4,
        tmpY, Graphics.TOP | Graphics.LEFT);
    tmpY += delta;

    Vector wrapArray = wrapText(caption, width);
    for (int txtIdx = 0; txtIdx < wrapArray.size(); txtIdx++) {
      g.drawString((String) wrapArray.elementAt(txtIdx), x + 4, tmpY, Graphics.TOP
          | Graphics.LEFT);
      // Caption lines advance by the baseline position rather than the full font height.
      tmpY += defaultFont.getBaselinePosition();
    }
    // Adds the rest of one full line plus one pixel. Example: height 16 and baseline 13 after two
    // lines give 26 + 4 = 30.
    tmpY += (delta - defaultFont.getBaselinePosition() + 1);

    // draw pictures
    if (!imagesLoaded) {
      loadImages(width);
    }
    int maximage = 0;
    if (layoutMode == 0) {
      for (int picIdx = 0; picIdx < images.size(); picIdx++) {
        if (images.elementAt(picIdx) != null) {
          // Image i is drawn at x = i * width/4, so four images fill one row.
          g.drawImage((Image) images.elementAt(picIdx), (width / 4)
              * picIdx, tmpY, Graphics.TOP | Graphics.LEFT);
          int curheight = ((Image) images.elementAt(picIdx)).getHeight();
          if (curheight > maximage) {
            maximage = curheight;
          }
        }
      }
      tmpY += maximage;
    } else {// else 4 large pics in a 2x2 grid
      for (int col = 0; col < 2; col++) {
        for (int row = 0; row < 2; row++) {
          // col picks the grid line and row picks the left or right half. Indices 0 and 1 go on
          // the first line, 2 and 3 on the second.
          if (col * 2 + row < images.size() && images.elementAt(col * 2 + row) != null) {
            g.drawImage((Image) images.elementAt(col * 2 + row), (width / 2)
                * (row) + 2, tmpY, Graphics.TOP | Graphics.LEFT);
            int curheight = ((Image) images.elementAt(col * 2 + row))
                .getHeight();
            if (curheight > maximage) {
              maximage = curheight;
            }
          }
        }
        // maximage is not reset between lines, so the second step uses the tallest image from both
        // lines.
        tmpY += maximage + 4;
      }
    }

    // The height consumed, which callers add to their running y.
    return tmpY - y;
  }

  /**
   * Example: width 240 gives 60-pixel images in layout 0 and 116-pixel images otherwise. A failed
   * download is printed and skipped, so later images move into its slot.
   */
  private void loadImages(int width) {
    int imageWidth = 0;
    if (layoutMode == 0) {
      imageWidth = width / 4;
    } else {
      imageWidth = (width / 2) - 4;
    }

    for (int picIdx = 0; picIdx < filePrefixes.size(); picIdx++) {
      try {
        images.addElement(HttpFetcher.fetchScaledImage(
            "203.0.113.10", author,
            (String) filePrefixes.elementAt(picIdx), "jpg", imageWidth));
        System.err.println("Downloaded: "
            + filePrefixes.elementAt(picIdx));

      } catch (Exception ex) {
        System.err.println(ex);
      }
    }
    imagesLoaded = true;

  }

  /**
   * Uses the same wrapping as the other views, measured with the default font.
   */
  private static Vector wrapText(String text, int width) {
    int fontWidth = Font.getDefaultFont().stringWidth("---");
    Vector results = new Vector();
    int startIdx = 0;
    int stopIdx = 0;
    int maxWidth = width - fontWidth;
    while (stopIdx < text.length()) {
      while (Font.getDefaultFont().substringWidth(text, startIdx,
          stopIdx - startIdx) < maxWidth) {
        stopIdx++;
        if (stopIdx >= text.length()) {
          break;
        }
      }
      // hyphenate unless the line ends at the text end or a space
      if (stopIdx == text.length()) {
        results.addElement(text.substring(startIdx, stopIdx));
      } else if (text.substring(stopIdx, stopIdx + 1).equals(" ")) {
        results.addElement(text.substring(startIdx, stopIdx));
      } else {
        results.addElement(text.substring(startIdx, stopIdx) + "-");
      }
      startIdx = stopIdx;
    }
    return results;
  }
}
