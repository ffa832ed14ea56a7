package mediaCapture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

import alertUI.AlertBox;
import main.MainMenu;
import ports.ServerGateway;
import preference.PreferenceStore;

/**
 * Canvas that shows the camera preview next to a menu and
 * records a clip that is then uploaded to the server.
 */
public final class CaptureCanvas extends Canvas implements Runnable {
    MenuList menu = new MenuList();
    MainMenu parent = null;
    Display display = null;
    private int itemGap = 1;
    private int selectedIndex = 0;
    private String statusText = "ready";
    private ByteArrayOutputStream recordBuffer;
    private RecordControl recordControl;
    private static Player player = null;
    private Thread recorder;
    private VideoControl videoControl;
    private int previewX = 56, previewY = 0;
    ServerGateway gateway;
    public CaptureCanvas(MainMenu p, Display d) {
        parent = p;
        display = d;
        //initialize recording buffer
        recordBuffer = new ByteArrayOutputStream();
        //Set this Canvas to Full Screen
        setFullScreenMode(true);
//Initialize class for interacting with the server.
        this.gateway = new ServerGateway();
        // initialize the display mode for video Capturing.
        initPlayer();
        resizePreview();
        repaint();
    }
    /**
     * Draw the preview graphics, menu, and control buttons
     * @param g The graphics device on which to draw
     */
    protected final void paint(Graphics g) {
        int h = getHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        // draw the menu items
        menu.drawMenu(g, selectedIndex, itemGap);
        //Draw the status in the bottom
        g.setColor(0xFFFFFF);
        g.drawString(statusText, 10, h, Graphics.BOTTOM | Graphics.LEFT);
        if (videoControl != null) {
            videoControl.setVisible(true);
        }
    } //paint
    /**
     * Record a clip and upload it, run on a separate thread
     */
    public final void run() {
        System.err.println("Thread Run");
        recordAndUpload();
        repaint();
    }
    /**
     * Triggered when a key is pressed the user
     * @param keyCode The key which the use pressed
     */
    public final void keyPressed(int keyCode) {
        System.err.println("Key " + keyCode + " Pressed");
        // getGameAction is used to convert keyCode to phone actions.
        // The action is then passed through a switch statement
        int gameAction;
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
            System.err.println("Invalid KeyCode: " + keyCode);
            return;
        }
        switch (gameAction) {
            case Canvas.UP:
                // move cursor up
                selectedIndex = Math.max(0, (selectedIndex - 1));
                statusText = menu.getLabel(selectedIndex);
                break;
            case Canvas.DOWN:
                // move cursor down
                selectedIndex = Math.min(menu.getCount() - 1, (selectedIndex + 1));
                statusText = menu.getLabel(selectedIndex);
                break;
            case Canvas.LEFT:
                break;
            case Canvas.RIGHT:
                break;
            case Canvas.FIRE:
                handleMenuAction(selectedIndex);
                break;
            default:
                break;
        }
        // raw key codes
        switch (keyCode) {
            case -6:
                handleMenuAction(selectedIndex);
                break;
            case -11:
                parent.leaveScreen(MainMenu.RECORDER_SCREEN);
                parent.returnToMenu();
                break;
        }
        repaint();
    } //keyPressed
    /**
     * Handle the menu action by calling the approriate handler
     *
     * @param index The menu action selected by the user
     */
    private void handleMenuAction(int index) {
        switch (index) {
            case 0:
                // record and upload on a separate thread
                // a second press while a clip is recorded is ignored
                if (recorder == null || !recorder.isAlive()) {
                    recorder = new Thread(this);
                    recorder.start();
                }
                break;
            case 4:
                //return to menu
                parent.leaveScreen(MainMenu.RECORDER_SCREEN);
                parent.returnToMenu();
                break;
        } //switch
    } //handleMenuAction
    /**
     * Initialize the display mode for capturing.
     * Nokia and Sony Ericsson phones use the audio_video capture
     * locator, other phones capture video only.
     */
    private void initPlayer() {
        try {
            if (player == null) {
                //Preference store for phone-related information such as the model
                //name
                new PreferenceStore();
                if (!PreferenceStore.getPhoneBrand().equals("Nokia") && !PreferenceStore.getPhoneBrand().equals("Sony Ericsson")) {
                    player = Manager.createPlayer("capture://video?encoding=rgb565&width=160&height=120");
                } else {
                    player = Manager.createPlayer("capture://audio_video");
                }
            }
        } catch (IOException ioe) {
            //AlertBox is a customized alert popup class,
            AlertBox.show(display,"Cannot Create Player","Your phone does not support JSR-135 :(");
            System.err.println("Initialize Display Error!:" + ioe);
        } catch (javax.microedition.media.MediaException ioe) {
            AlertBox.show(display,"Cannot Create Player","Cannot Access the Camera. :(");
            System.err.println("Initialize Display Error!:" + ioe);
        }
        if (player == null) {
            return;
        }
        try {
            if (player.getState() == Player.UNREALIZED) {
                player.realize();
            }
        } catch (javax.microedition.media.MediaException me) {
            AlertBox.show(display,"Cannot Create Player","Your phone does not support JSR-135 :(");
            System.err.println("Realize Error:" + me);
        }
        //Try to set the display location and mode for VideoControl
        videoControl = (VideoControl) player.getControl("VideoControl");
        if (videoControl != null) {
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            try {
                videoControl.setDisplaySize(videoControl.getSourceHeight(), videoControl.getSourceWidth());
                if (videoControl.getSourceHeight() < videoControl.getSourceWidth()) {
                    previewY += 8;
                }
                videoControl.setDisplayLocation(previewX, previewY);
            } catch (javax.microedition.media.MediaException e) {
                System.err.println("Cannot get Video Control:" + e);
            }
        }
        //Prefetch the player in case the start is slow
        try {
            if (player.getState() == Player.REALIZED) {
                player.prefetch();
            }
        } catch (javax.microedition.media.MediaException me) {
            System.err.println("Cannot not prefetch");
        }
        startPlayer();
    } //initPlayer
    /**
     * Closes the shared capture player, so the next recorder opens the camera again.
     */
    public final void closePlayer() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
    private void startPlayer() {
        try {
            player.start();
            display.setCurrent(this);
        } catch (javax.microedition.media.MediaException me) {
            System.err.println("Cannot Start Player");
        }
    }
    /**
     * Resize the video Preview to match with the screen size, but
     * preserve the aspect ratio
     */
    private void resizePreview() {
        if (videoControl == null) {
            return;
        }
        int width = getWidth() - 54 - 2;
        try {
            int height = videoControl.getSourceHeight() * (width) / videoControl.getSourceWidth();
            videoControl.setDisplaySize(width, height);
        } catch (javax.microedition.media.MediaException me) {
            System.err.println("Failed changing Camera Size:" + me);
        }
    } //resizePreview()
    /**
     * Record a ten second clip and upload it to the server
     * on a background thread
     */
    private void recordAndUpload() {
        statusText = " trying";
        repaint();
        try {
            if (recordControl == null) {
                recordControl = (RecordControl) player.getControl("RecordControl");
            }
            if (recordControl != null) {
                recordControl = (RecordControl) player.getControl("RecordControl");
                recordBuffer.reset();
                recordControl.setRecordStream(recordBuffer);
                statusText = "Resetting...";
                repaint();
            }
            recordControl.startRecord();
            repaint();
            player.start();
            statusText = "Recording...";
            Thread.sleep(10000);
            recordControl.stopRecord();
            recordControl.commit();
            statusText = "Sending: Size = " + recordBuffer.size() + "b";
            repaint();
            Thread thread = new Thread() {
                public void run() {
                    String result = gateway.uploadVideo(recordBuffer.toByteArray(),"VideoCap and Upload");
                    statusText = "Return-> " + result;
                    repaint();
                }
            };
            thread.start();
            repaint();
        } catch (IOException ie) {
            System.err.println("io exception");
            statusText = "ioe";
        } catch (InterruptedException ie) {
            System.err.println("interrupted exception");
            statusText = "ie";
        } catch (Exception e) {
            statusText = "e";
        }
    } //recordAndUpload
} //of CaptureCanvas
