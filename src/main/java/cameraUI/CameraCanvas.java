/*
 * Camera screen that embeds a live viewfinder, a side menu drawn by MenuBar and a strip of
 * captured thumbnails held in a StoryCanvas. The constructor reads capture settings and starts a
 * thread that sleeps while the shared player exists. initPlayer then creates, realizes, prefetches
 * and starts that player and makes this canvas current. Number keys and the menu both drive
 * capture, upload, delete, help and exit. Capture and the two upload paths run on their own
 * threads and report progress through the status string and repaint. Once the buffer is full the
 * viewfinder is hidden and the first menu entry becomes Story, which builds overlays and switches
 * to the StoryCanvas.
 */
package cameraUI;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import alertUI.AlertBox;

import main.MainMenu;

import ports.ServerGateway;

import preference.PreferenceStore;

/**
 * Camera screen: shows the live viewfinder, the side menu and the strip of captured images.
 *
 */
public final class CameraCanvas extends Canvas implements Runnable {

    /**
     * The player is static, so all instances share one camera player; closePlayer resets it to
     * null, which ends the run loop and makes the next initPlayer create a new one.
     */
    private static Player player = null;
    private VideoControl videoControl;
    private Display display;
    private MainMenu mainController;
    /**
     * Holds the upload bytes and thumbnails; its isFull result (four images) decides whether key 1
     * and menu entry 0 capture or build a story.
     */
    public StoryCanvas imageBuffer;
    private MenuBar menu;
    /**
     * The viewfinder's x position is fixed. Its y starts at the default font height so the video
     * sits below the status line.
     */
    private int videoX = 56;
    private int videoY;
    /**
     * After setVideoWidth these hold the scaled display size of the viewfinder, not the camera's
     * source size. Comparing them picks the portrait or landscape layout for the strip and
     * thumbnails.
     */
    private int sourceWidth, sourceHeight;
    private int margin = 2;
    private String status;
    private boolean videoShown = false;
    private ServerGateway uploader;
    /**
     * Set before an upload thread starts and cleared when it ends; upload requests are refused
     * while it, or the StoryCanvas upload flag, is true.
     */
    private boolean uploading = false;
    private boolean debug = false;
    private int selectedImage = 0;
    private int menuIndex = 0;
    private Image topBar;
    private String encoding = "encoding=jpeg";
    /**
     * When true, each capture takes two snapshots: one in the configured encoding for upload and
     * one in the default format for the thumbnail.
     */
    private boolean snapshotEnabled = false;
    private boolean autoCapturing = false;
    private boolean fullScreen = false;

    /**
     * Stays -1 until the first thumbnail computation decodes a snapshot; thumbWidth is then cached
     * and returned for all later captures.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    private int thumbWidth = -1;

    public CameraCanvas(MainMenu mainController, Display display) {
        this.mainController = mainController;
        this.display = display;
        this.setFullScreenMode(true);
        imageBuffer = new StoryCanvas(display, this);
        menu = new MenuBar();
        uploader = new ServerGateway();
        new PreferenceStore();
        encoding = PreferenceStore.getCaptureParams();
        snapshotEnabled = PreferenceStore.isHighQuality();
        // The viewfinder starts one font line down, below the top row where the status text is
        // drawn.
        videoY = Font.getDefaultFont().getHeight();
        status = "Camera Started";
        this.loadTopBar();
        //The loop
        Thread t = new Thread(this);
        // run loops only while the static player is non-null, so if no player exists when the
        // thread first checks, the thread ends at once.
        t.start();
    }

    private void loadTopBar() {
        try {
            // A failed load shows an error and leaves topBar null, which paint checks before
            // drawing it.
            topBar = Image.createImage("/chat/TopBar.png");
        } catch (Exception e) {
            AlertBox.showError(display, "Error Init Images", e.toString());
        }
    }

    @Override
    protected final void paint(Graphics g) {
        //paints whole screen.
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (topBar != null) {
            g.drawImage(topBar, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0);
        //paint the menu item
        int padding = 1;
        g.drawRect(0, 0, 18, Font.getDefaultFont().getHeight());
        // The focused menu entry is shown 1-based inside the small box at the top left.
        g.drawString("#" + (menuIndex + 1), padding, padding, Graphics.TOP | Graphics.LEFT);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString(status, getWidth() / 2, padding, Graphics.HCENTER | Graphics.TOP);
        //set the video width to nice neat int.
        setVideoWidth(getWidth() - 54 - margin * 2);
        g.setFont(Font.getDefaultFont());
        // This runs after the status was drawn. A status set just before a repaint is therefore
        // shown once and then replaced by the focused menu entry's description.
        updateMenuLabels();
        // Screens under 200 pixels tall pass 0 instead of 5 as the last drawMenu argument.
        if (getHeight() < 200) {
            menu.drawMenu(g, menuIndex, 0);
        }//small screen
        else {
            //large screen
            menu.drawMenu(g, menuIndex, 5);
        }
        //the image area height is computed but not passed to the strip
        if (sourceHeight > sourceWidth) {
            int areaWidth = getImageAreaWidth();
            getImageAreaHeight();
            imageBuffer.paintStrip(g, getWidth(), getHeight(), areaWidth, 0, selectedImage);
        }
        else {
            int areaWidth = getImageAreaWidth();
            getImageAreaHeight();
            imageBuffer.paintStrip(g, getWidth(), getHeight(), areaWidth, 1, selectedImage);
        }

        // The viewfinder is shown when hidden and the buffer is not full, and left alone during
        // auto capture. It is hidden, with the buffer-full message drawn, when it is shown and the
        // buffer is full. The final branch redraws the message when it is already hidden and the
        // buffer is full.
        if (videoControl != null) {
            if (videoShown == false && !imageBuffer.isFull()) {
                videoControl.setVisible(true);
                videoShown = true;
            } else if (autoCapturing) {
                //do nothing.
            } else if (videoShown && imageBuffer.isFull()) {
                videoControl.setVisible(false);
                videoShown = false;
                drawBufferFullMessage(g);
            } else if (videoShown || !imageBuffer.isFull()) {
                //do nothing
            } else {
                drawBufferFullMessage(g);
            }
        }
    }

    private void drawBufferFullMessage(Graphics g) {
        int padding = Font.getDefaultFont().getHeight();
        // Centres the message in the area right of the menu; for example, a 240-wide screen and a
        // 56-wide menu give (240 - 56) / 2 + 56 = 148.
        int left = (getWidth() - MenuBar.getMenuWidth()) / 2 + MenuBar.getMenuWidth();
        g.setColor(0x3957D5);
        g.drawString("Image Buffer is Full", left, 30, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Click 'Upload' or", left, 30 + padding, Graphics.TOP | Graphics.HCENTER);
        g.drawString("'Story' to send the", left, 30 + padding * 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Images to Server", left, 30 + padding * 3, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     *
     *Sets up the camera player and shows its video on this canvas
     */
    public final void initPlayer() {
        try {
            // The static player is created only once and reused on later calls until closePlayer
            // clears it.
            if (player == null) {
                player = Manager.createPlayer("capture://video");
            }
        } catch (IOException e) {
            AlertBox.showAlert(display, "Cannot Create Player", "Your phone does not support JSR-135 :(");
            System.err.println("Initialize Display Error!:" + e);
        } catch (MediaException e) {
            AlertBox.showAlert(display,"Cannot Create Player", "Cannot Access the Camera. :(");
            System.err.println("Initialize Display Error!:" + e);

        }
        // If creation failed, the alert has been shown and the remaining setup is skipped.
        if (player == null) {
            return;
        }
        try {
            //getting the player ready
            if (player.getState() == Player.UNREALIZED) {
                player.realize();
            }
        } catch (MediaException e) {
            AlertBox.showAlert(display,"Cannot Create Player", "Your phone does not support JSR-135 :(");
            System.err.println("Realize Error:" + e);
        }
        videoControl = (VideoControl) player.getControl("VideoControl");
        // Without a VideoControl no viewfinder is placed, but prefetch and start are still
        // attempted.
        if (videoControl != null) {
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            try {
            	// This first size is replaced on the first paint, where setVideoWidth scales the
            	// viewfinder to the space beside the menu.
            	videoControl.setDisplaySize(videoControl.getSourceHeight(), videoControl.getSourceWidth());
                //move the video down when the source is wider than it is tall
                if (videoControl.getSourceHeight() < videoControl.getSourceWidth()) {
                    videoY = videoY + 8;
                }
                videoControl.setDisplayLocation(videoX, videoY);
            } catch (MediaException e) {
                System.err.println("Cannot get Video Control:" + e);
            }
        }

        try {
            //getting the player ready
            if (player.getState() == Player.REALIZED) {
                player.prefetch();
            }
        } catch (MediaException e) {
            System.err.println("Cannot not prefetch");
        }

        startPlayer();
    }

    /**
     * Starts the Player
     */
    private void startPlayer() {
        try {
        	player.start();
            // This canvas becomes current only after the player has started.
            display.setCurrent(this);
        } catch (MediaException e) {
            System.err.println("Cannot Start Player");
            closePlayer();
        }
    }

    /**
     * Closes the player and the associated resources
     */
    public final void closePlayer() {
        // Synchronized on this canvas. A started player is stopped before it is closed, and
        // setting player to null ends the run loop.
        synchronized (this) {
            stopPlayer();
            if (player != null) {
                videoShown = false;
                videoControl.setVisible(videoShown);
                player.close();
                player = null;
            }
        }
    }

    /**
     * Keeps the source aspect ratio. For example, a 160 x 120 source at width 182 gives a height
     * of 120 * 182 / 160 = 136 with integer division. The fields then hold 182 and 136, the values
     * that paint and captureImage compare for orientation.
     */
    private void setVideoWidth(int newDisplayWidth) {
        if (videoControl == null) {
            return;
        }
        // Repeated paints at an unchanged width skip the resize entirely.
        if (videoControl.getDisplayWidth() == newDisplayWidth) {
            return;
        }
        try {
            sourceHeight = videoControl.getSourceHeight();
            sourceWidth = videoControl.getSourceWidth();
            int newDisplayHeight = (sourceHeight * newDisplayWidth) / sourceWidth;
            sourceWidth = newDisplayWidth;
            sourceHeight = newDisplayHeight;
            if (debug) {
                System.out.println("Width:" + videoControl.getDisplayWidth());
                System.out.println("Height:" + videoControl.getDisplayHeight());
                System.out.println("X:" + sourceWidth + " Y:" + sourceHeight);
            }
            videoControl.setDisplaySize(sourceWidth, sourceHeight);
        } catch (MediaException e) {
            System.err.println("Failed changing Camera Size:" + e);
        }
    }

    /**
     * Stops the player if it is running
     */
    private static void stopPlayer() {
        if (player != null) {
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (MediaException e) {
                    System.err.println(e);
                }
            }
        }
    }

    /**
     * 
     * Keeps this thread alive while a player exists
     */
    public final void run() {
        // Polls the shared player every 250 ms; an interruption of the sleep ends the loop.
        while (player != null) {
            try {
                Thread.sleep(250);
            } catch (Exception e) {
                System.err.println("In run(): " + e);
                break;
            }
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Do something when a key is pressed, mainly for contact with mainContainer
     * @param keyCode int Code of the key that was pressed
     */
    public final void keyPressed(int keyCode) {
        System.err.println("Key " + keyCode + " Pressed");
        switch (keyCode) {
            case -25:
                break;
            case -26:
                break;
            // # returns to the main menu and leaves the player open; * also calls leaveScreen for
            // the camera screen first.
            case Canvas.KEY_POUND:
                mainController.returnToMenu();
                break;
            case Canvas.KEY_STAR:
                mainController.leaveScreen(MainMenu.CAMERA_SCREEN);
                mainController.returnToMenu();
                break;
            case Canvas.KEY_NUM0:
                break;
            case Canvas.KEY_NUM1:
                // Keys 1 to 3 are refused while auto capturing, matching the menu lock in
                // handleMenuAction.
                if (autoCapturing) {
                    AlertBox.showError(display,"Menu Locked", "Please Stop Auto Capturing before using Capture,  " +
                            "Story or Upload Button");
                    return;
                }
                // With a full buffer, key 1 builds the story overlays instead of capturing. Mode 1
                // reuses the existing thumbnails when they are not taller than wide; otherwise
                // mode 0 makes new half-screen-width thumbnails.
                if (imageBuffer.isFull()) {
                    if (imageBuffer.getThumbHeight() <= imageBuffer.getThumbWidth()) {
                        imageBuffer.createThumbs(this, 1);
                    } else {
                        imageBuffer.createThumbs(this, 0);
                    }
                } else {
                    status = "Taking Image";
                    captureImage();
                }
                break;
            case Canvas.KEY_NUM2:
                if (autoCapturing) {
                    AlertBox.showError(display,"Menu Locked", "Please Stop Auto Capturing before using Capture,  " +
                            "Story or Upload Button");
                    return;
                }
                if (uploading || imageBuffer.isUploading()) {
                    status = "Already uploading...";
                } else {
                    uploadAll();
                }
                break;
            case Canvas.KEY_NUM3:
                if (autoCapturing) {
                    AlertBox.showError(display,"Menu Locked", "Please Stop Auto Capturing before using Capture,  " +
                            "Story or Upload Button");
                    return;
                }
                // Deleting is allowed only when neither this canvas nor the StoryCanvas is
                // uploading.
                if (!(uploading || imageBuffer.isUploading())) {
                    if (imageBuffer.getImageCount() == 0) {
                        status = "No Image to Delete";
                        repaint();
                        break;
                    }
                    imageBuffer.removeImage(selectedImage);
                    // The selection steps back one, clamped at 0; for example, removing image
                    // index 2 of 4 selects index 1, reported as "Removed Image #2".
                    selectedImage = Math.max(0, selectedImage - 1);
                    updateMenuLabels();
                    status = "Removed Image #" + (selectedImage + 1);
                    repaint();
                } else {
                    AlertBox.showError(display,"Cannot Delete Image", "Uploading in Progress. " +
                            "Please wait or Click Exit to Disconnect");
                }
                break;
            case Canvas.KEY_NUM4:
                AlertBox.showAlert(display,"Help Menu", "1 - Snapshot \n**1 - Create Story\n2 - Upload all \n3 - Remove selection " +
                        "\n# - Main Menu \n* - Exit (Disconnect)\n0 - Help Menu\n\n**1 Only shown when the image buffer is full");
                break;
            case Canvas.KEY_NUM5:
                break;
            case Canvas.KEY_NUM6:
                break;
            case Canvas.KEY_NUM7:
                try {
                    if (videoControl != null) {
                        // The full-screen flag toggles only when a video control exists; the
                        // canvas repaints either way.
                        fullScreen = !fullScreen;
                        videoControl.setDisplayFullScreen(fullScreen);
                    }
                    repaint();
                } catch (MediaException e) {
                    System.err.println(e);
                }
                break;
            case Canvas.KEY_NUM8:
                break;
            case Canvas.KEY_NUM9:
                break;
            default:
                //Game controls
                int gameAction = 0;
                try {
                    gameAction = getGameAction(keyCode);
                } catch (Exception e) {
                    System.err.println("Invalid KeyCode: " + keyCode);
                    break;
                }
                if (gameAction == Canvas.UP) {
                    menuIndex = Math.max(0, menuIndex - 1);
                    status = menu.getDescription(menuIndex);
                } else if (gameAction == Canvas.DOWN) {
                    menuIndex = Math.min(menu.getLabelCount() - 1, menuIndex + 1);
                    status = menu.getDescription(menuIndex);
                } else if (gameAction == Canvas.LEFT) {
                    selectedImage = Math.max(0, selectedImage - 1);
                } else if (gameAction == Canvas.RIGHT) {
                    selectedImage = Math.min(imageBuffer.getImageCount() - 1, selectedImage + 1);
                } else if (gameAction == Canvas.FIRE) {
                    handleMenuAction(menuIndex);
                }
                // The raw key codes are checked after the game action, so these two keys act even
                // when they map to no game action.
                if (keyCode == -6) {
                    handleMenuAction(menuIndex);
                }
                else if (keyCode == -11) {
                    mainController.returnToMenu();
                }
                repaint();
                break;
        }
    }

    /**
     *
     * @param index number of the thumbnail being loaded
     */
    public final void showLoadingThumb(int index) {
        // StoryCanvas calls this from its thumbnail thread with a 1-based index.
        status = "Loading Thumb " + index;
        repaint();
    }

    /**
     *
     * @param newStatus string representing the current status
     */
    public final void setStatus(String newStatus) {
        this.status = newStatus;
        repaint();
    }

    /**
     * 
     * @param index index of the selected menu entry
     */
    private void handleMenuAction(int index) {
        // Entries 0 to 2 (capture or story, upload, remove) are locked during auto capture; help,
        // exit and the others stay available.
        if (autoCapturing && index <= 2) {
            AlertBox.showError(display,"Menu Locked", "Please Stop Auto Capturing before using Capture,  Story or Upload Button");
            return;
        }
        switch (index) {
            case 0:
                if (imageBuffer.isFull()) {
                    if (imageBuffer.getThumbHeight() <= imageBuffer.getThumbWidth()) {
                        imageBuffer.createThumbs(this, 1);
                    } else {
                        imageBuffer.createThumbs(this, 0);
                    }
                } else {
                    status = "Taking Image";
                    captureImage();
                }
                break;
            case 1:
                if (uploading || imageBuffer.isUploading()) {
                    status = "Already uploading...";
                } else {
                    uploadAll();
                }
                break;
            case 2:
                if (imageBuffer.getImageCount() == 0) {
                    status = "No Image to Delete";
                    repaint();
                    break;
                }
                imageBuffer.removeImage(selectedImage);
                selectedImage = Math.max(0, selectedImage - 1);
                status = "Removed Image #" + (selectedImage + 1);
                updateMenuLabels();
                repaint();
                break;
            case 3: {
                AlertBox.showAlert(display,"Help Menu", "1 - Snapshot \n**1 - Create Story\n2 - Upload all \n3 - Remove selection " +
                        "\n# - Main Menu \n* - Exit (Disconnect)\n0 - Help Menu\n\n**1 Only shown when the image buffer is full");
                break;

            }
            case 4: {
                // Entry 4 closes the camera player before returning. Entry 5 instead calls
                // leaveScreen and leaves the player to the controller.
                closePlayer();
                mainController.returnToMenu();
                break;

            }
            case 5:
                mainController.leaveScreen(MainMenu.CAMERA_SCREEN);
                mainController.returnToMenu();
                break;
            case 6:
                System.out.println("Upload through BT");
                uploadViaBluetooth();
                break;
        }
    }

    private void captureImage() {
        // Snapshots are taken off the event thread, and the buffer is checked again inside it in
        // case it filled meanwhile.
        Thread captureThread = new Thread() {
            @Override
            public final void run() {
                if (imageBuffer.isFull()) {
                    AlertBox.showInfo(display,"Image Buffer Full", "Please Upload the Images");
                } else {
                    try {
                        byte[] encodedSnapshot = null;
                        // In high-quality mode the encoded snapshot goes to the upload list and
                        // the default-format snapshot only to the thumbnail. Otherwise the one
                        // default-format snapshot serves both.
                        if (snapshotEnabled) {
                            encodedSnapshot = videoControl.getSnapshot(encoding);
                        }
                        byte[] snapshot = videoControl.getSnapshot(null);
                        status = "Please Wait ...";
                        repaint();
                        if (snapshot != null) {
                            //add the image and the thumbnail
                            if (encodedSnapshot != null) {
                            	imageBuffer.addImage(encodedSnapshot);
                            } else {
                            	imageBuffer.addImage(snapshot);
                            }
                            // A portrait viewfinder gets quarter-width thumbnails (orientation 0)
                            // and a landscape one gets half-width thumbnails (orientation 1).
                            if (sourceHeight > sourceWidth) {
                            	imageBuffer.addPhoto(snapshot, computeThumbSize(snapshot, 0));
                            } else if (snapshot != null) {
                            	imageBuffer.addPhoto(snapshot, computeThumbSize(snapshot, 1));
                            }
                            // The selection jumps to the image just added, the last index.
                            selectedImage = imageBuffer.getImageCount() - 1;
                            updateMenuLabels();
                            status = "Image Captured";
                            repaint();
                        }
                    } catch (MediaException e) {
                        System.err.println(e);
                        status = "Capture Failed";
                        repaint();
                    }
                }
            }
        };
        captureThread.start();
    }

    /**
     * Uploads all buffered images to the server
     */
    private void uploadAll() {
        Thread uploadThread = new Thread() {
            @Override
            public final void run() {
                boolean uploadOk = false;
                Vector urls = new Vector();
                String thumbnailLink;
                for (int i = 0; i < imageBuffer.getImageCount(); i++) {
                    status = "Uploading: Image " + (i + 1) + "/" + imageBuffer.getImageCount();
                    // uploadMedia's reply is taken as the image link. Any reply shorter than 4
                    // characters, such as an empty string, counts as an authorization failure: the
                    // loop stops and the buffer is kept.
                    if ((thumbnailLink = uploader.uploadMedia(imageBuffer.getImage(i),"")).length() < 4) {
                        uploadOk = false;
                        AlertBox.showError(display,"Authorization Error",
                                "Please Check your username and password!\n To register, please visit \nsignup.example\n");
                        break;
                    }
                    urls.addElement(thumbnailLink.trim());
                    uploadOk = true;
                    repaint();
                }
                // With an empty buffer the loop never runs, uploadOk stays false, and no message
                // is shown and nothing is cleared.
                if (uploadOk) {
                    status = "Images Uploaded...";
                    //join the returned links
                    String alllinks = "";
                    for (int i = 0; i < urls.size(); i++) {
                        alllinks = alllinks + urls.elementAt(i) + "\n";
                    }
                    new PreferenceStore();
                    AlertBox.showInfo(display,"Images Uploaded.",
                            "Images sent. See them at: http://photos.example/" + PreferenceStore.getUsername().toLowerCase());
                    imageBuffer.clear();
                    updateMenuLabels();
                }
                // The flag is cleared on every outcome, success or failure, so uploads can be
                // started again.
                uploading = false;
                repaint();
            }
        };
        // Set before the thread starts, so a second request that arrives meanwhile is already
        // refused.
        uploading = true;
        uploadThread.start();
    }

    /**
     * Updates the description for the first item of the menu
     */
    private void updateMenuLabels() {
        //just the description/status text buttons
        String description;
        // Entry 0 reads Story once four images are held and Capture otherwise. The status is also
        // reset to the focused entry's description.
        if (imageBuffer.isFull()) {
            menu.setLabel("Story", 0);
            description = "Create a Story";
        } else {
            menu.setLabel("Capture", 0);
            description = "Take a Picture";
        }
        menu.setDescription(description, 0);
        status =  menu.getDescription(menuIndex);
    }

    /**
     * Sets the videoShown property, which controls whether the camera
     * view is shown
     * @param videoShown whether the Camera view is shown/invisible
     */
    public final void setVideoShown(boolean videoShown) {
        this.videoShown = videoShown;
        // A full buffer always forces the flag to false, whatever value is passed.
        if (imageBuffer.isFull()) {
            this.videoShown = false;
        }
    }

    //width of image animation area
    private int getImageAreaWidth() {
        return (getWidth() - MenuBar.getMenuWidth());
    }

    //height of the image animation area
    private int getImageAreaHeight() {
        // This dereferences videoControl, so a viewfinder must exist. For example, a 320-tall
        // screen with the video at y 16 and 136 tall leaves 320 - 152 = 168 pixels.
        int top = videoControl.getDisplayY() + videoControl.getDisplayHeight();
        int free = getHeight() - top;
        return free;
    }

    /**
     * Calculate the optimum thumbnail size given the intrinsic dimensions of the image, and the
     * orientation it will be viewed at.
     * @param snapshot encoded image used to read the intrinsic dimensions
     * @param orientation 0 for a quarter of the area width, 1 for half of the area
     * @return the thumbnail width
     */
    private int computeThumbSize(byte[] snapshot, int orientation) {
        // The first computed width is cached, so later calls return it whatever orientation they
        // pass. Image dimensions are decoded once, from the first snapshot.
        if (thumbWidth != -1) {
            return thumbWidth;
        } else if (imageWidth == -1) {
            Image snap = Image.createImage(snapshot, 0, snapshot.length);
            imageWidth = snap.getWidth();
            imageHeight = snap.getHeight();
        }
        int w = 0;
        int h = 0;
        switch (orientation) {
            case 0:
                w = getImageAreaWidth();
                h = getImageAreaHeight();
                // Uses a quarter of the area width unless the scaled height would exceed the free
                // height. For example, area 184 gives 46, and a 160 x 120 image gives 46 * 120 /
                // 160 = 34, so 46 is kept if 34 fits; otherwise the width is fitted to the height.
                if ((w / 4) * imageHeight / imageWidth <= h) {
                    thumbWidth = w / 4;
                } else {
                    thumbWidth = h * imageWidth / imageHeight;
                }
                break;
            case 1:
                w = getImageAreaWidth() / 2;
                h = getImageAreaHeight() / 2;
                // Fits within half the area width and half the free height, using the same
                // width-first test as orientation 0.
                if (w * imageHeight / imageWidth <= h) {
                    thumbWidth = w;
                } else {
                    thumbWidth = h * imageWidth / imageHeight;
                }
                break;
            default:
                // An unknown orientation returns a quarter of the image width without caching it.
                return imageWidth / 4;
        }
        return thumbWidth;
    }

    /**
     * Sends the buffered images over Bluetooth, stopping at the first failure.
     */
    private void uploadViaBluetooth() {
        Thread uploadThread = new Thread() {
            @Override
            public final void run() {
                // uploadOk starts true, so an empty buffer is still cleared. Only a result of 1
                // counts as failure, which stops the loop and keeps the images.
                boolean uploadOk = true;
                int result;
                for (int i = 0; i < imageBuffer.getImageCount(); i++) {
                    status = "Uploading: Image " + (i + 1) + "/" + imageBuffer.getImageCount();
                    if ((result = uploader.sendOverBluetooth(imageBuffer.getImage(i))) == 1) {
                        uploadOk = false;
                        AlertBox.showError(display,"Bad BT network", "BlueTooth Network isn't working...");
                        break;
                    }
                    repaint();
                }
                if (uploadOk) {
                    imageBuffer.clear();
                }
                uploading = false;
                repaint();
            }
        };
        uploading = true;
        uploadThread.start();
    }
}
