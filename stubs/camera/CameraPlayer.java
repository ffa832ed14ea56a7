/*
 * Stand-in for the phone's camera, a device this machine doesn't have: a JSR-135 Player for
 * capture:// locators whose VideoControl and RecordControl are itself. Snapshots are newly drawn,
 * numbered frames; a recording is one such frame a second of recording time.
 */
package camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

public final class CameraPlayer implements Player, VideoControl, RecordControl {

    private static int frames;

    private int state = UNREALIZED;
    private final int sourceWidth;
    private final int sourceHeight;
    private int displayX, displayY, displayWidth, displayHeight;
    private boolean visible;
    private boolean fullScreen;

    private OutputStream recordStream;
    private long recordStart;
    private long recorded;

    /** The source size comes from the locator's width and height, 320x240 when absent. */
    public CameraPlayer(String locator) {
        Map<String, String> p = parameters(locator.indexOf('?') < 0 ? "" : locator.substring(locator.indexOf('?') + 1));
        sourceWidth = Integer.parseInt(p.getOrDefault("width", "320"));
        sourceHeight = Integer.parseInt(p.getOrDefault("height", "240"));
        displayWidth = sourceWidth;
        displayHeight = sourceHeight;
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> p = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    /** A new frame: a colour that changes with the number, and the number written on it. */
    private static synchronized byte[] frame(int width, int height, String format) throws IOException {
        int n = ++frames;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((n * 0.13f) % 1f, 0.6f, 0.9f)));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.drawString("Camera frame " + n, 4, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    // Player

    public void realize() {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        if (state == CLOSED) {
            throw new MediaException("Player closed");
        }
        prefetch();
        state = STARTED;
    }

    public void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        stop();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String type) {
        return type.endsWith("VideoControl") || type.endsWith("RecordControl") ? this : null;
    }

    // VideoControl

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
        displayX = x;
        displayY = y;
    }

    public int getDisplayY() {
        return displayY;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setDisplayFullScreen(boolean fullScreenMode) {
        fullScreen = fullScreenMode;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    /**
     * PNG by default, JPEG when the type asks for it ("encoding=jpeg"), at the width and height
     * it gives, else at the source size.
     */
    public byte[] getSnapshot(String imageType) throws MediaException {
        if (state == CLOSED) {
            throw new MediaException("Player closed");
        }
        Map<String, String> p = parameters(imageType == null ? "" : imageType);
        String format = imageType != null && imageType.contains("jpeg") ? "jpg" : "png";
        try {
            return frame(Integer.parseInt(p.getOrDefault("width", String.valueOf(sourceWidth))),
                    Integer.parseInt(p.getOrDefault("height", String.valueOf(sourceHeight))), format);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
    }

    // RecordControl

    public void setRecordStream(OutputStream stream) {
        recordStream = stream;
        recorded = 0;
    }

    public void startRecord() {
        recordStart = System.currentTimeMillis();
    }

    public void stopRecord() {
        recorded += System.currentTimeMillis() - recordStart;
    }

    /** Writes one JPEG frame for each started second recorded. */
    public void commit() throws IOException {
        for (long ms = 0; ms < recorded; ms += 1000) {
            recordStream.write(frame(sourceWidth, sourceHeight, "jpg"));
        }
        recordStream.flush();
    }
}
