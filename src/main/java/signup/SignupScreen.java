/*
 * Collects a username, password, confirmation and e-mail and posts them to the server for a new
 * account. Submit hands the work to a new thread, which calls ServerGateway.sendRequest and then
 * either stores the credentials through PreferenceStore and shows the main menu, or shows an error
 * alert. The other two commands only switch screens through the MainMenu controller; "I Have an
 * Account" also sets a flag on its settings screen.
 */
package signup;

import alertUI.AlertBox;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import main.MainMenu;

import ports.ServerGateway;

import preference.PreferenceStore;

/**
 * Form for making a new account on the server. An existing account is entered in Settings instead.
 */
public final class SignupScreen extends Form implements CommandListener {

    /**
     * Submit and the account command are both ITEM commands; their priorities of 1 and 2 give
     * Submit the higher place in the menu.
     */
    private static final Command submitCommand = new Command("Submit", Command.ITEM, 1);

    private static final Command accountCommand = new Command("I Have an Account", Command.ITEM, 2);

    private static final Command exitCommand = new Command("Exit", Command.EXIT, 1);

    private TextField usernameField;
    private TextField passwordField;
    private TextField confirmField;
    private TextField emailField;

    private Display display;
    private MainMenu controller;

    public SignupScreen(Display display, MainMenu controller) {
        super("Sign Up");
        this.display = display;
        this.controller = controller;

        // Each field takes at most 128 characters; the two PASSWORD fields mask input and
        // EMAILADDR restricts the e-mail field's input.
        usernameField = new TextField("Username", "", 128, TextField.ANY);
        passwordField = new TextField("Password", "", 128, TextField.PASSWORD);
        confirmField = new TextField("Confirm Password", "", 128, TextField.PASSWORD);
        emailField = new TextField("E-mail", "", 128, TextField.EMAILADDR);

        append(usernameField);
        append(passwordField);
        append(confirmField);
        append(emailField);
        addCommand(submitCommand);
        addCommand(accountCommand);
        addCommand(exitCommand);
        // All three commands reach commandAction below, which tells them apart by the static
        // instances declared above.
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.equals(submitCommand)) {
            // The post blocks on the network, so it runs off the UI thread.
            new Thread() {
                public void run() {
                    submit();
                }
            }.start();
        } else if (command.equals(accountCommand)) {
            // The screen is shown first, and then the flag is set on the controller's
            // settingsScreen; ExistingAccountTest checks that Back from there returns to this
            // form.
            controller.showScreen(MainMenu.SETTINGS_SCREEN);
            controller.settingsScreen.setReturnToSignup(true);
        } else if (command.equals(exitCommand)) {
            controller.showScreen(MainMenu.EXIT_SCREEN);
        }
    }

    /**
     * A reply beginning with "OK" means the account was made. The name and password are then
     * stored as SignupClient sent them, lower-cased, and the grid is shown.
     */
    private void submit() {
        // The title is the only progress sign while the request blocks, and it is set back before
        // either outcome is shown.
        setTitle("Signing Up...");
        PreferenceStore prefs = new PreferenceStore();
        // The last argument joins the platform property with the phone brand; a platform property
        // that is null is concatenated as the text "null".
        String reply = ServerGateway.sendRequest(usernameField.getString(), passwordField.getString(),
                confirmField.getString(), emailField.getString(),
                System.getProperty("microedition.platform") + " " + PreferenceStore.getPhoneBrand());
        setTitle("Sign Up");
        if (reply != null && reply.startsWith("OK")) {
            // Stored values are lower-cased and trimmed, so " Bob" is stored as "bob" and a
            // password typed "Secret " is stored as "secret". The setters are static, and
            // prefs.save() then writes them.
            PreferenceStore.setUsername(usernameField.getString().toLowerCase().trim());
            PreferenceStore.setPassword(passwordField.getString().toLowerCase().trim());
            prefs.save();
            controller.showScreen(MainMenu.MAIN_MENU);
            AlertBox.showInfo(display, "Welcome", reply);
        } else {
            // A null reply gets a fixed message, and any other reply that doesn't begin with "OK"
            // is shown word for word as the error.
            AlertBox.showError(display, "Sign Up Failed", reply == null ? "No reply from the server" : reply);
        }
    }
}
