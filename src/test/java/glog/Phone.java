package glog;

import glogserver.GlogServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

/**
 * Runs Glog in MicroEmulator headless, against the server stand-in on a free port reached as the
 * HTTP proxy, and works its screens as a user does. One phone a JVM: surefire forks one a class.
 */
public final class Phone {

    public static GlogServer server;

    /** Starts the stand-in and the MIDlet, and waits for its first screen. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = GlogServer.start(0, "stubs/glogserver/seed.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "main.Glog"});
        waitFor("the first screen", () -> current() != null);
    }

    /**
     * Signs in with a seeded account through "I Have an Account" and Settings, as a user would.
     * Once signed in, a later call restarts the MIDlet, which shows a new grid.
     */
    public static void signIn(String user, String password) throws Exception {
        start();
        if (!(current() instanceof signup.SignupScreen)) {
            MIDletBridge.getMIDletAccess().startApp();
            waitForScreen(main.GridMenuCanvas.class);
            return;
        }
        command("I Have an Account");
        waitFor("Settings", () -> current() instanceof preference.SetupWizard);
        type("Username", user);
        type("Password", password);
        command("Submit");
        waitFor("the grid", () -> current() instanceof main.GridMenuCanvas);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        if (display() != null) {
            display().keyReleased(keyCode);
            onEventThread(() -> { });
        }
    }

    /**
     * Runs the task on the emulator's event thread after the events queued before it. A MIDlet
     * that has ended runs nothing, so the wait is bounded.
     */
    public static void onEventThread(Runnable task) throws Exception {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        display().getDisplay().callSerially(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        done.await(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Presses the key of a game action: Canvas.UP, DOWN, LEFT, RIGHT, FIRE. */
    public static void game(int action) throws Exception {
        key(new Canvas() {
            protected void paint(javax.microedition.lcdui.Graphics g) {
            }
        }.getKeyCode(action));
    }

    /** Waits until a screen of that class is shown and returns it. */
    public static Displayable waitForScreen(final Class type) throws Exception {
        waitFor(type.getName(), () -> type.isInstance(current()));
        return current();
    }

    /**
     * Opens a canvas's option menu with FIRE, presses DOWN until the row is selected (the menu
     * keeps its selection between openings) and runs it.
     */
    public static void menu(int row) throws Exception {
        game(Canvas.FIRE);
        java.lang.reflect.Field field = null;
        for (java.lang.reflect.Field f : current().getClass().getDeclaredFields()) {
            if (f.getType() == UIPackage.OptionMenu.class) {
                field = f;
            }
        }
        field.setAccessible(true);
        UIPackage.OptionMenu options = (UIPackage.OptionMenu) field.get(current());
        while (options.getSelectedIndex() != row) {
            game(Canvas.DOWN);
        }
        game(Canvas.FIRE);
    }

    /** A record of the "Preferences" store: 2 username, 4 password, 5 brand, 6 capture. */
    public static String stored(int record) throws Exception {
        return new String(storedBytes(record));
    }

    public static byte[] storedBytes(int record) throws Exception {
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("Preferences", false);
        try {
            return rs.getRecord(record);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Runs the command of the current screen with that label. */
    public static void command(String label) throws Exception {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                display().commandAction(c, current());
                onEventThread(() -> { });
                return;
            }
        }
        throw new AssertionError("No command " + label + " on " + current());
    }

    /** Types into the current form's text field with that label. */
    public static void type(String label, String text) throws Exception {
        final TextField field = field(label);
        onEventThread(() -> field.setString(text));
    }

    public static TextField field(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof TextField && label.equals(item.getLabel())) {
                return (TextField) item;
            }
        }
        throw new AssertionError("No field " + label + " on " + form.getTitle());
    }

    /**
     * Every string the current screen draws, a line each. The paint runs on the emulator's event
     * thread, as its own repaints do.
     */
    public static String screen() throws Exception {
        final StringBuilder text = new StringBuilder();
        final J2SEMutableImage image = new J2SEMutableImage(240, 320);
        final Graphics2D g = (Graphics2D) ((BufferedImage) image.getImage()).getGraphics();
        g.setClip(0, 0, 240, 320);
        onEventThread(() -> display().paint(new J2SEDisplayGraphics(g, image) {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
                super.drawString(s, x, y, anchor);
            }
        }));
        return text.toString();
    }

    /** Waits for an alert and returns "title: text". */
    public static String alert() throws Exception {
        waitFor("an alert", () -> current() instanceof Alert);
        Alert a = (Alert) current();
        return a.getTitle() + ": " + a.getString();
    }

    /** Runs the command, then returns the alert it brings as "title: text" and presses its OK. */
    public static String commandAlert(String label) throws Exception {
        command(label);
        String text = alert();
        dismiss();
        return text;
    }

    /** Presses OK on the alert shown and waits for the screen behind it. */
    public static void dismiss() throws Exception {
        Alert a = (Alert) current();
        display().commandAction(((CommandUI) display().getCurrentUI().getCommandsUI().elementAt(0)).getCommand(), a);
        onEventThread(() -> { });
        waitFor("the alert to close", () -> current() != a);
    }

    /** Waits until the screen draws the text. */
    public static String waitForText(String part) throws Exception {
        waitFor("'" + part + "' on screen", () -> screen().contains(part));
        return screen();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what + "; showing " + current());
            }
            Thread.sleep(50);
        }
    }
}
