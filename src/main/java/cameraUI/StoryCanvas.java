/*
 * Holds the captured images and builds the story screen from them. Four lists are kept side by
 * side. imageBytes is the upload list, filled by addImage. sourceBytes and thumbnails are filled
 * together by addPhoto. overlays is built by createThumbs just before this canvas is shown.
 * CameraCanvas draws the thumbnail strip through paintStrip and checks isFull, which turns true at
 * four uploadable images. Here the menu or number keys upload every image and submit a story with
 * the title and caption from StoryDescriptionForm; success empties all lists.
 */
package cameraUI;

import alertUI.AlertBox;
import imageHandler.ImageHandler;
import ports.ServerGateway;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoryCanvas
    extends Canvas {
  /**
   * Its size is the image count used by isFull and the upload loop. removeImage removes the same
   * index here, in thumbnails and in sourceBytes.
   */
  private Vector imageBytes;
  private Vector thumbnails; // image thumbs
  private Vector sourceBytes;
  /**
   * One image per source picture, either a new half-screen-width thumbnail or the existing
   * thumbnail, depending on the createThumbs mode.
   */
  private Vector overlays;
  /**
   * Size of the most recently added thumbnail, reset to 0 by clear.
   */
  private int thumbHeight;
  private int thumbWidth;
  private Image leftArrow;
  private Image rightArrow;
  private int menuIndex = 0;
  private int selectedIndex = 0;
  private String title = "Story Creator";
  private CameraMenu menu;
  private StoryDescriptionForm descriptionForm;
  private ServerGateway uploader;
  private boolean uploading;
  private boolean showingHint; // if showing the return hint
  /**
   * The screen shown by back, #, * and after a successful upload; CameraCanvas passes itself.
   */
  private Displayable returnTo;
  private Display display;

  /**
   * paintMenu reads this by menu position, so it needs one flag per CameraMenu label.
   */
  private boolean[] menuPressed;

  public StoryCanvas(Display d, Displayable returnTo) {
    // fullscreen mode
    setFullScreenMode(true);
    // record display
    display = d;
    // record camera
    this.returnTo = returnTo;
    // new menu
    menu = new CameraMenu();
    // create description form
    descriptionForm = new StoryDescriptionForm("Story Description", d, this);
    // new server gateway
    uploader = new ServerGateway();
    // storage
    imageBytes = new Vector();
    thumbnails = new Vector();
    sourceBytes = new Vector();
    overlays = new Vector();
    thumbHeight = 0;
    thumbWidth = 0;
    // load arrow
    loadArrows();
    // initialize menu
    initMenuState();
    // initialze hint
    showingHint = false;
  }

  /* init menu states */
  private void initMenuState() {
    // zero out all pressed
    menuPressed = new boolean[menu.getLabelCount()];
    for (int i = 0; i < menu.getLabelCount(); i++) {
      menuPressed[i] = false;
    }
  }

  // load arrows
  private void loadArrows() {
    try {
      // Each arrow loads separately; a missing file leaves that field null, and paintStrip draws
      // the arrows only when both loaded.
      rightArrow = Image.createImage("/camera/arrowright.png");
    }
    catch (IOException ioe) {
      System.err.println("Cannot Load Right Arrow: " + ioe);
    }
    try {
      leftArrow = Image.createImage("/camera/arrowleft.png");
    }
    catch (IOException e) {
      System.err.println("Cannot Load Left Arrow: " + e);
    }
  }

  // return thumb width
  public final int getThumbWidth() {
    return thumbWidth;
  }

  // return thumb height
  public final int getThumbHeight() {
    return thumbHeight;
  }

  // create and store thumbnails
  // this is a time consuming process, so uses a thread;
  // also it needs to retained reference to another canvas
  public final void createThumbs(final CameraCanvas progress,
                                 final int mode) {
    // Runs on a thread and reports progress through the camera canvas. Overlays are appended, and
    // each path back to the camera shown here empties them, so each visit starts with none.
    new Thread() {
      public final void run() {
        for (int i = 0; i < sourceBytes.size(); i++) {
          progress.showLoadingThumb(i + 1);
          Image tny = null;
          if (mode == 0) {
            // tiny sized
            tny = ImageHandler.createThumbnail((byte[]) sourceBytes.elementAt(i), getWidth() /
                                 2);
          }
          else {
            // full scrren size
            tny = (Image) thumbnails.elementAt(i);
          }
          // On a failed thumbnail the title shows the error and the thread stops without switching
          // to this canvas.
          if (tny == null) {
            title = "Cannot Create Thumb!";
            return;
          }
          overlays.addElement(tny);
        }
        progress.setStatus("Camera Started");
        // This canvas is shown only after every overlay has been built.
        display.setCurrent(StoryCanvas.this);
      }
    }.start();
  }

  // add a photo to the collection
  // adds it to the uploader slot
  public final void addImage(byte[] jpeg) {
    // Only the upload list grows here. Callers pair this with addPhoto, as CameraCanvas does, so
    // the lists keep the same indices.
    imageBytes.addElement(jpeg);
  }

  // clear the collection
  public final void clear() {
    // Clearing resets the thumbnail size to 0, so the next addPhoto sets it again.
    imageBytes.removeAllElements();
    thumbnails.removeAllElements();
    sourceBytes.removeAllElements();
    overlays.removeAllElements();
    thumbWidth = 0;
    thumbHeight = 0;
    System.gc();
  }

  //----------------------------------------------------------------------------
  // add a photo to this story strip.
  // extracts a thumbnail, stores this along with the
  // complete photo.
  //----------------------------------------------------------------------------
  public final void addPhoto(byte[] jpeg, int maxWidth) {
    sourceBytes.addElement(jpeg);
    // The thumbnail is limited to maxWidth. Its size overwrites the stored dimensions, which
    // therefore describe the latest photo.
    Image tny = ImageHandler.createThumbnail(jpeg, maxWidth);
    thumbWidth = tny.getWidth();
    thumbHeight = tny.getHeight();
    thumbnails.addElement(tny);
  }

  // get number of images
  public final int getImageCount() {
    return imageBytes.size();
  }

  public final boolean isFull() {
    if (imageBytes.size() >= 4)
      return true;
    else
      return false;
  }

  public final void removeImage(int index) {
    // Out-of-range indices and an empty strip are ignored; the bounds come from thumbnails.
    if (index >= thumbnails.size() || index < 0 || thumbnails.size() == 0)
      return; // empty pager
    thumbnails.removeElementAt(index); // remove thumb
    imageBytes.removeElementAt(index); // remove image
    sourceBytes.removeElementAt(index); // remove source image
    System.gc();
  }

  public final byte[] getImage(int index) {
    return (byte[]) imageBytes.elementAt(index);
  }

  //----------------------------------------------------------------------------
  // Used by CameraCanvas to paint the story strip into an
  // image.
  //----------------------------------------------------------------------------
  public final void paintStrip(Graphics g, int borderGap, int height, int width,
                               int view, int focused) {
    switch (view) {
      // four images display at middle: xowo
      case 0: {
        // View 0 puts four thumbnail slots in a row that ends at borderGap, 2 pixels above the
        // bottom. For example, borderGap 240 and thumbWidth 45 start at 240 - 46 * 4 = 56.
        int x = borderGap - (thumbWidth + 1) * 4;
        int y = height - thumbHeight - 2;
        for (int i = 0; i < thumbnails.size(); i++) {
          // The right arrow below is anchored at its right edge, so it ends at borderGap.
          g.drawImage( (Image) thumbnails.elementAt(i), x, y, Graphics.TOP | Graphics.LEFT);
          if (focused == i) {
            g.setColor(0xff0000);
            // The red focus frame sits one pixel outside the thumbnail.
            g.drawRect(x - 1, y - 1, thumbWidth + 1,
                       thumbHeight + 1);
          }
          x += thumbWidth + 1;
        }
        if (leftArrow != null && rightArrow != null) {
          g.drawImage(leftArrow,
                      leftArrow.getWidth() + 50, height - leftArrow.getHeight(),
                      Graphics.TOP | Graphics.LEFT);
          g.drawImage(rightArrow,
                      borderGap, height - rightArrow.getHeight(), Graphics.TOP | Graphics.RIGHT);
        }
        break;
      }
      // xox | ox | xoo
      case 1: {
        // View 1 uses two columns. For example, borderGap 240, width 184 and thumbWidth 60 start
        // at 240 - (92 + 61) = 87, and the second thumbnail is at 148. After index 1 the next row
        // starts one thumbnail height lower.
        int x = borderGap - (width / 2 + (thumbWidth + 1));
        int y = height - thumbHeight * 2 - 2;
        for (int i = 0; i < thumbnails.size(); i++) {
          g.drawImage( (Image) thumbnails.elementAt(i), x,
                      y, Graphics.TOP | Graphics.LEFT);
          if (focused == i) {
            g.setColor(0xff0000);
            g.drawRect(x - 1, y - 1, thumbWidth + 1, thumbHeight + 1);
          }
          x += thumbWidth + 1;
          if (i == 1) {
            y += thumbHeight + 1;
            x = borderGap - (width / 2 + (thumbWidth + 1));
          }
        }
        if (leftArrow != null && rightArrow != null) {
          g.drawImage(leftArrow,
                      leftArrow.getWidth() + 50, height - leftArrow.getHeight(),
                      Graphics.TOP | Graphics.LEFT);
          g.drawImage(rightArrow,
                      borderGap, height - rightArrow.getHeight(), Graphics.TOP | Graphics.RIGHT);
        }
        break;
      }
    }
  }

  protected final void paint(Graphics g) {
    // clean background
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    // grahpic title
    g.setColor(0x000000);
    // put text to middle
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                           Font.SIZE_MEDIUM));
    g.drawString(title, getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
    // an upload that succeeded has cleared the photos
    if (thumbnails.size() == 0 || overlays.size() == 0) {
      return;
    }
    // paint image collection
    int height = ( (Image) thumbnails.elementAt(0)).getHeight();
    int width = ( (Image) thumbnails.elementAt(0)).getWidth();
    int x = 0;
    int y = ( (Image) overlays.elementAt(0)).getHeight() +
        20; // reserve room
    if (height > width) {
      // The loop is bounded by sourceBytes and indexes overlays, so there must be at least as many
      // overlays as sources.
      for (int i = 0; i < sourceBytes.size(); i++) {
        if (selectedIndex == i) {
          g.drawImage( (Image) overlays.elementAt(i), x, y,
                      Graphics.LEFT | Graphics.BOTTOM);
          x += ( (Image) overlays.elementAt(i)).getWidth();
        }
        else {
          g.drawImage( (Image) thumbnails.elementAt(i), x, y,
                      Graphics.LEFT | Graphics.BOTTOM);
          x += ( (Image) thumbnails.elementAt(i)).getWidth();
        }
      }
    }
    else {
      x = 0;
      y = 20;
      // The landscape layout draws thumbnails only, in two columns centred 3 pixels either side of
      // the middle. For example, width 240 and thumbnail width 100 centre them at 67 and 173,
      // leaving a 6-pixel gap; the second row starts at 20 + height + 2.
      for (int i = 0; i < thumbnails.size(); i++) {
        int anchor;
        if (i % 2 == 0) {
          anchor = getWidth() / 2 - width / 2 - 3;
        }
        else {
          anchor = getWidth() / 2 + width / 2 + 3;
        }
        g.drawImage( (Image) thumbnails.elementAt(i), anchor, y,
                    Graphics.TOP | Graphics.HCENTER);
        if (i == 1) {
          y = 20 + height + 2;
        }
      }
    }
    if (showingHint == false)
      menu.paintMenu(g, getWidth(), getHeight(),
                     100, // menu width
                     menuIndex,
                     menuPressed);
    else {
      g.drawString("Please Press any key to",
                   getWidth() / 2, getHeight() - Font.getDefaultFont().getHeight(),
                   Graphics.HCENTER | Graphics.BOTTOM);
      g.drawString("to return back to Camera",
                   getWidth() / 2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
    }
  }

  public final void keyPressed(int keyCode) {
    // >show hint
    if (showingHint) {
      clear();
      showingHint = false;
      display.setCurrent(returnTo);
      return;
    }

    switch (keyCode) {
      case Canvas.KEY_POUND:
        overlays.removeAllElements();
        display.setCurrent(returnTo);
        return;
      case Canvas.KEY_STAR:
        overlays.removeAllElements();
        display.setCurrent(returnTo);
        return;
      case Canvas.KEY_NUM0:
        break;
      case Canvas.KEY_NUM1:
        // Upload is refused during an upload or when the title has fewer than 3 characters; for
        // example, "Hi" is rejected.
        if (uploading) {
          AlertBox
              .showError(display, "Uploading In Progress.",
                 "Please wait until uploading complete. Or Click Back and Exit Camera Canvas to disconnect");
          return;
        }
        else if (descriptionForm.getStoryTitle().length() < 3) {
          // test if story form has anything
          AlertBox
              .showError(display, "No Enough Information",
                 "Title is missing or too short: Please Click 'Create A New Story' and enter a title or Click 'Back' to return to Camera Canvas and  select 'Upload' if you do not want to create a story");
          return;
        }
        upload();
        break;

      case Canvas.KEY_NUM2:
        // saveFields snapshots the current values so Cancel on the form can restore them.
        if (descriptionForm != null) {
          descriptionForm.saveFields();
          display.setCurrent(descriptionForm);
        }
        break;
      case Canvas.KEY_NUM3:
        AlertBox
            .showInfo(
                display,
                "Help Menu",
                "1 - Upload Story \n" +
                "   **(A title is required. Please  check 'Create A StoryBoard' for detail)\n" +
                "2 - Create A StoryBoard \n" +
                "  **(Description of the image. Title and Caption should be filled in this form)\n"
                +
                "3 - Help Menu \n" +
                "* - Back \n" +
                "  **(Return back to Camera)\n"
                );
        break;
      case Canvas.KEY_NUM4:
        break;
      case Canvas.KEY_NUM5:
        break;
      case Canvas.KEY_NUM6:
        break;
      case Canvas.KEY_NUM7:
        break;
      case Canvas.KEY_NUM8:
        break;
      case Canvas.KEY_NUM9:
        break;
      default:
        int action = 0;
        try {
          action = getGameAction(keyCode);
        }
        catch (Exception ex) {
          System.err.println("Invalid KeyCode: " + keyCode);
          break;
        }
        if (action == Canvas.UP) {
          menuIndex = Math.max(0, menuIndex - 1);
          title = menu.getKeyLabel(menuIndex);
        }
        else if (action == Canvas.DOWN) {
          menuIndex = Math.min(menu.getLabelCount() - 1,
                               menuIndex + 1);
          title = menu.getKeyLabel(menuIndex);
        }
        else if (action == Canvas.LEFT) {
          selectedIndex = Math.max(0, selectedIndex - 1);
        }
        else if (action == Canvas.RIGHT) {
          // The selection is clamped to 3, the highest index of a full four-image buffer, not to
          // the current image count.
          selectedIndex = Math.min(3,
                                   selectedIndex + 1);
        }
        else if (action == Canvas.FIRE) {
          handleCommand(menuIndex);
        }
        if (keyCode == -6) { // the left soft key
          handleCommand(menuIndex);
        }
        else if (keyCode == -11) { // the back key
          overlays.removeAllElements();
          display.setCurrent(returnTo);
        }
        repaint();
        break;
    }
  }

  /**
   * Command numbers are CameraMenu label positions: 0 upload, 1 storyboard setup, 2 help, 3 back.
   */
  private void handleCommand(int command) {
    switch (command) {
      case 2: {
        // help
        AlertBox
            .showInfo(
                display,
                "Help Menu",
                "1 - Upload Story \n" +
                "   **(A title is required. Please  check 'Create A StoryBoard' for detail)\n" +
                "2 - Create A StoryBoard \n" +
                "  **(Description of the image. Title and Caption should be filled in this form)\n"
                +
                "3 - Help Menu \n" +
                "* - Back \n" +
                "  **(Return back to Camera)\n"
                );
        return;
      }
      case 1: {
        if (descriptionForm == null)
          return;
        descriptionForm.saveFields();
        display.setCurrent(descriptionForm);
        break;
      }
      case 0: {
        // upload
        if (uploading) {
          AlertBox
              .showError(display, "Uploading In Progress.",
                 "Please wait until uploading complete. Or Click Back and Exit Camera Canvas to disconnect");
          return;
        }
        else if (descriptionForm.getStoryTitle().length() < 3) {
          // test if story form has anything
          AlertBox
              .showError(display, "No Enough Information",
                 "Title is missing or too short: Please Click 'Create A New Story' and enter a title or Click 'Back' to return to Camera Canvas and  select 'Upload' if you do not want to create a story");
          return;
        }
        upload();
        break;
      }
      case 3: {
        // back
        overlays.removeAllElements();
        display.setCurrent(returnTo);
        return;
      }
    }
  }

  // upload current images to server
  private void upload() {
    // Each image is sent in order. The trimmed ids, in the same order, are submitted with the
    // title and caption.
    new Thread() {
      public final void run() {
        // now upload all images to the server.
        uploading = true;
        boolean worked = false;
        Vector ids = new Vector();
        title = "Start Uploading ...";
        repaint();
        for (int i = 0; i < imageBytes.size(); i++) {
          title = "Uploading: Image" + (i + 1) + "/" +
              imageBytes.size();
          String id =
              uploader.uploadMedia((byte[]) imageBytes.elementAt(i), "");
          // The same rule as the camera upload: a reply under 4 characters stops the loop as an
          // authorization failure.
          if (id.length() < 4) {
            AlertBox
                .showError(display, "Authorization Error",
                   "Please Check your username and password!\n" +
                   " " +
                   "To register, please visit \n" +
                   "photo-share.example\n");
            worked = false;
            break;
          }
          ids.addElement(id.trim());
          worked = true;
          repaint(); // repaint
        }
        // The flag is released before the result is handled, on success and on failure alike.
        uploading = false; // release lock
        if (worked == true) {
          // add story
          if (descriptionForm.getStoryTitle().length() > 2) {
            uploader.submitEntry(ids,
                                 descriptionForm.getStoryTitle(),
                                 descriptionForm.getCaption());
          }
          // update all states
          showingHint = true;
          title = "Upload Completed!";
          showingHint = false;
          clear();
          // If this canvas is still showing, showAlert is given returnTo as the next screen;
          // otherwise a notice is shown without naming one.
          if (display.getCurrent() == StoryCanvas.this) {
            AlertBox
                .showAlert(
                    display, "Uploaded OK",
                    "Added your panel story \"" +
                    descriptionForm.getStoryTitle() +
                    "\"", returnTo);
          }
          else {
            AlertBox .showNotice(display, "Uploaded OK",
                        "Added your panel story \"" +
                        descriptionForm.getStoryTitle() +
                        "\"");
          }
        }
        else {
          // This branch also runs when there were no images, because worked stays false when the
          // loop never runs.
          AlertBox
              .showError(display, "Cannot Upload Images.",
                 "The Network Connection is not avaliable, please check your connection settings or restart your application");
        }
      }
    }.start();
  }

  public final boolean isUploading() {
    return uploading;
  }
}
