/*
 * Holds one page of a user's album and draws it. load starts a worker thread that requests the
 * image list through HttpFetcher and turns each element into a PhotoEntry, which downloads its own
 * descriptor and thumbnail; the thread updates a status line and repaints the given canvas at each
 * step. paint draws the banner, the title, each entry with the highlighted one enlarged, and the
 * status bar until loading finishes. The worker writes entries, status and loaded and paint reads
 * them, and the entries are cleared under the page lock.
 */
package album;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import preference.PreferenceStore;
import ports.HttpFetcher;

public final class AlbumPage {

  private Vector entries;                   // a list of "PhotoEntry"s.

  private String title;
  private String status = "";

  private int start;
  /**
   * Index of the last entry added by the latest load. It keeps its previous value when a load adds
   * nothing.
   */
  private int lastIndex = 0;

  private Image banner;
  private PreferenceStore prefs;
  private HttpFetcher fetcher;

  /**
   * loaded becomes true only once a load has finished and is false while fetching. reloadable is
   * cleared after the first finished load.
   */
  private boolean loaded = false;
  private boolean reloadable = true;
  private Thread worker;

  public AlbumPage(String title, int start) {
    this.title = title;
    this.start = start;
    entries = new Vector();
    fetcher = new HttpFetcher();
    prefs = new PreferenceStore();
    try {
      banner = Image.createImage("/album/banner.png");
    }
    catch (Exception e) {
      System.err.println("Page.java: banner.png cannot be loaded");
    }
  }

  /**
   * Reloads only if a load has finished or none has finished yet, and none is running. The
   * entries are cleared first, under the page's lock, which paint holds while it draws them.
   */
  public final synchronized void refresh(final Canvas c, final String username) {

    if ((loaded || reloadable) && (worker == null || !worker.isAlive())) {
      loaded = false;
      entries.removeAllElements();
      load(c, username);
    }

  }

  public final void load(final Canvas c, final String username) {

    // A page whose load has finished or is running is not fetched again here; refresh handles that.
    if (loaded || (worker != null && worker.isAlive())) return;
    System.out.println("CanvasHeight: " + c.getHeight());
    // One row is requested per 30 px of canvas height, e.g. 10 for a 320 px canvas.
    final int rows = c.getHeight() / 30;

    try {

      worker = new Thread() {
        public void run() {
          // first clean the entries
          loaded = false;
          // This is the same lock paint takes, so clearing waits for any paint that is drawing the
          // entries.
          synchronized (AlbumPage.this) {
            entries.removeAllElements();
          }
          status = "Requesting Image List ...";
          c.repaint();
        /* Firstly we need to retrieve all entries for the user name */
        a root = fetcher.requestImageList(username, start, rows);

        // if failed to retrive the content, show error message
        if (root == null) {
          // A failed request leaves loaded false, so the status bar stays up and a later load call
          // can try again.
          System.err.println("Cannot get the Root");
          status = "Connection Error...";
          c.repaint();
          return;
        }
        status = "Loading Image List ...";
        c.repaint();
        Vector vec = root.b("prefix");
        // Each entry downloads its descriptor and thumbnail before the next one starts, so the
        // status counts up, e.g. Processing 3/10.
        for (int i = 0; i < vec.size(); i++) {
          addEntry((a)vec.elementAt(i), username);
          status = "Processing " + (i + 1) + "/" + vec.size() + " ...";
          c.repaint();
          lastIndex = i;
        }

        // This is set only after every entry has been added. From here, load skips this page, only
        // refresh fetches it again, and drawStatus stops drawing.
        loaded = true;
        reloadable = false;
        c.repaint();

      }
      };

      worker.start();

    }
    catch (Exception e) {
      System.err.println(e);
    }

  }

  public final boolean isLoaded() {
    return this.loaded;
  }

  /**
   * The downloads run on the worker thread, descriptor first, and the entry is added even if a
   * download fails.
   */
  private void addEntry(a entry, String username) {
    if (entry == null) {
      return;
    }
    PhotoEntry pe = new PhotoEntry(PreferenceStore.getServerUrl(), username,
                                   entry.a());
    pe.downloadDescriptor();
    pe.downloadImage();
    entries.addElement(pe);
  }

  /**
   * frame is the canvas's selected index. The entry at frame % fit is drawn with its full
   * thumbnail, date, last sender and a trimmed last message; the others get the scaled thumbnail.
   * The title is drawn at y 0, and rows start one title-font height down, whatever top was passed.
   */
  public final synchronized void paint(Graphics g, int left, int top, int width, int height,
                          int frame) {

    if (banner != null) {
      g.drawImage(banner, left, top, Graphics.TOP | Graphics.LEFT);
    }

    /* Draw the Title */
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                             Font.SIZE_MEDIUM);
    g.setFont(font);
    g.setColor(0xffffff);
    g.drawString(title, (left + width) / 2, 0, Graphics.TOP | Graphics.HCENTER);

    top = font.getHeight();
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                           Font.SIZE_SMALL));
    // fit is the rows per screen minus two: a 320 px canvas gives 320 / 30 - 2 = 8, so frame 3
    // highlights entry 3.
    int fit = height / 30 - 2;

    for (int i = 0; i < entries.size(); i++) {
      PhotoEntry entry = (PhotoEntry) entries.elementAt(i);
      Vector subcomments = entry.getSubcomments();
      String description = entry.getLastMessage();
      if ((frame % fit) == i) {
        // p is how many 'A'-wide characters fit beside the thumbnail, capped at the message length
        // so substring stays in range. A 240 px width, a 40 px thumbnail and 6 px characters give
        // 33.
        int p = (width - entry.getThumbnail().getWidth()) / g.getFont().charWidth('A');
        p = Math.min(p, description.length());
        g.setColor(0x1b9b);
        g.fillRect(left, top, width, entry.getThumbnail().getHeight());
        g.setColor(0xffffff);
        // A white box inset by one pixel leaves a one-pixel frame of the fill color around the
        // text area.
        g.fillRect(entry.getThumbnail().getWidth() + left + 1, top + 1,
                   width - 2 - entry.getThumbnail().getWidth(),
                   entry.getThumbnail().getHeight() - 2);
        g.drawImage(entry.getThumbnail(), 0, top, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x000000);
        g.drawString(entry.getDate(), entry.getThumbnail().getWidth() + 3, top, Graphics.LEFT | Graphics.TOP);

        if (subcomments.size() > 0) {

          g.setColor(0xff0084);
          g.drawString(entry.getLastSender() + " says:",
                       entry.getThumbnail().getWidth() + 3, top +
                       g.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);

          g.setColor(0x1b9b);
          g.drawString(description.substring(0, p) + "... (" + subcomments.size() + ")",
                       entry.getThumbnail().getWidth() + 3, top +
                       2 * g.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);
        }
        else {
          g.setColor(0x1b9b);
          g.drawString("No comments: (" + subcomments.size() + ")",
                       entry.getThumbnail().getWidth() + 3, top +
                       g.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);
        }
        top += entry.getThumbnail().getHeight();
      }
      else {
        int p = (width - entry.getScaledThumbnail().getWidth()) / g.getFont().charWidth('A');
        p = Math.min(p, description.length());
        g.setColor(0xffffff);
        g.drawImage(entry.getScaledThumbnail(), 0, top,
                    Graphics.TOP | Graphics.LEFT);
        g.setColor(0x000000);
        g.drawString(entry.getDate(), entry.getScaledThumbnail().getWidth() + 3, top, Graphics.LEFT | Graphics.TOP);

        if (subcomments.size() > 0) {
          g.setColor(0x1b9b);
          g.drawString(description.substring(0, p) + "... (" + subcomments.size() +
                       ")",
                       entry.getScaledThumbnail().getWidth() + 3, top +
                       g.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);
        }
        top += entry.getScaledThumbnail().getHeight();
      }
    }

    drawStatus(g, left, width, height);

  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final int getLastIndex() {
    return lastIndex;
  }

  /**
   * Drawn only while not loaded: a bar one small-font line tall across the bottom, with the status
   * text anchored to its bottom edge.
   */
  private void drawStatus(Graphics g, int left, int width, int height) {
    if (this.loaded) return;

    g.setColor(0x444444);
    Font pageFont = Font.getFont(Font.FACE_MONOSPACE,
                                 Font.STYLE_PLAIN,
                                 Font.SIZE_SMALL);
    g.fillRect(0, height - pageFont.getHeight(), width, height);
    g.setFont(pageFont);
    g.setColor(0xffffff);  // white text
    g.drawString(status, (left + width) / 2, height, Graphics.BOTTOM|Graphics.HCENTER);
    return;
  }

  /**
   * Out-of-range indices, including any index on an empty page, give null.
   */
  public final PhotoEntry getEntry(int index) {
    if (index >= 0 && index < entries.size()) {
      return (PhotoEntry)entries.elementAt(index);
    }
    return null;
  }

}
