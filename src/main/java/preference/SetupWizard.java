/*
 * Shows a form for editing the stored preferences, prefilled from PreferenceStore's static values.
 * On Submit it validates the username and password, writes every field back through the static
 * setters and persists them with save. Creating the PreferenceStore in the constructor triggers
 * the one-time load if nothing has loaded yet, and this must happen before buildForm reads the
 * getters. Back and a successful Submit both leave the form. They go through the MainMenu
 * controller, or, when none was given, restore the screen that was current at construction.
 */
package preference;

import alertUI.AlertBox;

import main.MainMenu;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SetupWizard extends Form implements CommandListener {

    static final Command submitCommand = new Command("Submit", Command.ITEM, 3);

    static final Command backCommand = new Command("Back", Command.EXIT, 1);

    /**
     * These item fields are static, so they always refer to the items of the most recently built
     * form.
     */
    private static TextField usernameField;

    private static TextField passwordField;

    private static TextField captureField;

    private static ChoiceGroup brandChoice;

    /**
     * The order must match the indices 0, 1 and 2 that buildForm selects for the stored brand.
     */
    private static String[] brandNames = {"Sony Ericsson", "Nokia", "Motorola"};
    private static ChoiceGroup qualityChoice;
    private boolean returnToSignup = false;

    private Display display;

    private Displayable previous;

    private PreferenceStore preferences;
    private MainMenu controller;

    public SetupWizard(Display display, MainMenu controller) {
        super("Setup Wizard");

        this.display = display;
        this.controller = controller;
        // Taken before this form is shown and restored when no controller was given.
        this.previous = display.getCurrent();

        // Must come before buildForm, because constructing the first PreferenceStore loads the
        // values the getters return.
        preferences = new PreferenceStore();

        buildForm();
    }

    private void buildForm() {
        // The getter lowercases, so a stored username shows here in lowercase.
        usernameField = new TextField("Username", PreferenceStore.getUsername(),
                128, TextField.ANY);
        passwordField = new TextField("Password", PreferenceStore.getPassword(),
                128, TextField.PASSWORD);
        brandChoice = new ChoiceGroup("Phone Brand", Choice.EXCLUSIVE, brandNames, null);
        captureField = new TextField("Capture Parameter", PreferenceStore
            .getCaptureParams(), 256, TextField.ANY);

        // A stored brand matching none of the three names leaves the exclusive group on its
        // initial selection.
        if (PreferenceStore.getPhoneBrand().equals("Sony Ericsson")) {
            brandChoice.setSelectedIndex(0, true);
        } else if (PreferenceStore.getPhoneBrand().equals("Nokia")) {
            brandChoice.setSelectedIndex(1, true);
        } else if (PreferenceStore.getPhoneBrand().equals("Motorola")) {
            brandChoice.setSelectedIndex(2, true);
        }

        String[] str = {"Use High Quality Image"};
        // A MULTIPLE group with one element serves as a single checkbox, read back with
        // isSelected(0).
        qualityChoice = new ChoiceGroup("Quality", Choice.MULTIPLE, str, null);

        if (PreferenceStore.isHighQuality()) {
            qualityChoice.setSelectedIndex(0, true);
        } else {
            qualityChoice.setSelectedIndex(0, false);
        }

        append(usernameField);
        append(passwordField);
        append("The following options require a restart of the program:");
        append(qualityChoice);
        append(brandChoice);
        append(captureField);
        addCommand(submitCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.equals(submitCommand)) {
            validateAndSave();
        } else if (command.equals(backCommand)) {
            if (controller != null) {
                // The returnToSignup flag only affects where Back goes when a controller exists.
                if (returnToSignup) {
                    controller.showScreen(MainMenu.SIGNUP_SCREEN);
                } else {
                    controller.showScreen(MainMenu.MAIN_MENU);
                }
            } else {
                display.setCurrent(previous);
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, leaving the form open behind an
     * alert. The exact name "guest" is rejected but "Guest" passes the case-sensitive check. An
     * empty name is rejected. A password of "abc" is too short, while "abcd" is accepted.
     */
    private void validateAndSave() {

        if (usernameField.getString().equals("guest")) {
            AlertBox.showAlert(display, "Error",
                    "Invalid Username: 'guest' account is now allowed");
            return;
        } else if (usernameField.getString().length() == 0) {
            AlertBox.showAlert(display, "Error", "Please Enter a username");
            return;
        }

        if (passwordField.getString().length() < 4) {
            AlertBox.showAlert(display, "Error",
                    "Invalid password: password is too short");
            return;
        }

        // Preferences are saved before the form is left, so the next screen already sees the new
        // values.
        savePreferences();
        if (controller != null) {
            controller.showScreen(MainMenu.MAIN_MENU);
        } else {
            display.setCurrent(previous);
        }
        // Cleared after a successful submit, so a later Back goes to the main menu.
        returnToSignup = false;
    }

    /**
     * The brand is stored as the label text of the selected choice, which buildForm later matches
     * by string to pick the index again.
     */
    private void savePreferences() {
        PreferenceStore.setUsername(usernameField.getString());
        PreferenceStore.setPassword(passwordField.getString());
        PreferenceStore.setPhoneBrand(brandChoice
            .getString(brandChoice.getSelectedIndex()));
        PreferenceStore.setCaptureParams(captureField.getString());
        PreferenceStore.setHighQuality(qualityChoice.isSelected(0));

        preferences.save();
    }

    /**
     * Chooses which screen the Back command returns to.
     * 
     * @param returnToSignup
     *            true to go to the signup screen instead of the main menu
     */
    public final void setReturnToSignup(boolean returnToSignup) {
        this.returnToSignup = returnToSignup;
    }

}
