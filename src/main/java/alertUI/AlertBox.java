package alertUI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Pop-up messages for every screen. Each alert is shown over the current screen, or is followed by
 * next where one is given.
 */
public final class AlertBox {

    public static void show(Display display, String title, String text) {
        show(display, title, text, null, null);
    }

    public static void show(Display display, String title, String text, Displayable next) {
        show(display, title, text, null, next);
    }

    public static void showAlert(Display display, String title, String text) {
        show(display, title, text, AlertType.ALARM, null);
    }

    public static void showAlert(Display display, String title, String text, Displayable next) {
        show(display, title, text, AlertType.ALARM, next);
    }

    public static void showError(Display display, String title, String text) {
        show(display, title, text, AlertType.ERROR, null);
    }

    public static void showInfo(Display display, String title, String text) {
        show(display, title, text, AlertType.INFO, null);
    }

    public static void showNotice(Display display, String title, String text) {
        show(display, title, text, AlertType.CONFIRMATION, null);
    }

    /**
     * MIDP returns to the screen current when the alert closes. A next screen is made current
     * first, so the screen the alert came from is hidden.
     */
    private static void show(Display display, String title, String text, AlertType type,
            Displayable next) {
        Alert alert = new Alert(title, text, null, type);
        if (next != null) {
            display.setCurrent(next);
        }
        display.setCurrent(alert);
    }
}
