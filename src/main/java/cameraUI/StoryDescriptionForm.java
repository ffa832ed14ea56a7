/*
 * Form for the story title and caption, with a second form listing earlier titles from
 * HistoryStore. Callers call saveFields before showing it; Cancel then restores those saved
 * values. Ok or the Save button stores a title longer than 3 characters in the history and
 * returns. Load History opens the list, and Load copies the chosen title into the title field.
 * Commands arrive both as screen commands and as item commands from the two button items; both
 * listeners handle Load History and Ok the same way.
 */
package cameraUI;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import preference.HistoryStore;

public final class StoryDescriptionForm extends Form implements CommandListener,
    ItemCommandListener {

  private TextField titleField;
  private TextField captionField;
  private HistoryStore history;

  private Command cancelCommand;
  private Command okCommand;
  private Command loadCommand;
  private Command cancelLoadCommand;
  private Command loadHistoryCommand;

  // hint to let them click that
  private StringItem historyItem;
  /**
   * A Save button whose default command is okCommand, so pressing it runs the Ok path through the
   * item listener.
   */
  private StringItem saveItem;

  private Displayable returnTo;
  private Display display;

  // for loading histories
  private ChoiceGroup choices;
  /**
   * The group's position in oldStoriesForm, kept so the old group can be deleted and the new one
   * put in its place.
   */
  private int choiceIndex = 0;
  private Form oldStoriesForm;

  // if press cancel, recover original values
  private String savedTitle = "";
  private String savedCaption = "";

  public StoryDescriptionForm(String name, Display display,
                              Displayable returnTo) {
    super(name);
    this.display = display;
    this.returnTo = returnTo;
    // input fields
    titleField = new TextField("New Story Title: ", "", 80,
                               TextField.ANY);
    captionField = new TextField("Captions:",
                                 "", 250, TextField.ANY);
    // commands
    loadHistoryCommand = new Command("Load History", Command.ITEM, 1);
    cancelCommand = new Command("Cancel", Command.EXIT, 2);
    okCommand = new Command("Ok", Command.ITEM, 1);
    // create a form for load history items
    loadCommand = new Command("Load", Command.OK, 1);
    cancelLoadCommand = new Command("Cancel", Command.EXIT, 1);
    // hint items
    historyItem = new StringItem("History:", "Load",
                                 StringItem.BUTTON);
    historyItem.setDefaultCommand(loadHistoryCommand);
    historyItem.setItemCommandListener(this);
    saveItem = new StringItem("", "Save", StringItem.BUTTON);
    saveItem.setDefaultCommand(okCommand);
    saveItem.setItemCommandListener(this);
    // history
    history = new HistoryStore();
    oldStoriesForm = new Form("Old Story Title");
    // The list is filled from the history entries present when the form is built.
    choices = new ChoiceGroup("Exclusive", ChoiceGroup.EXCLUSIVE,
                              history.getEntries(),
                              null);
    choiceIndex = oldStoriesForm.append(choices);
    oldStoriesForm.addCommand(loadCommand);
    oldStoriesForm.addCommand(cancelLoadCommand);
    // The history form shares this listener, so its Load and Cancel arrive in the Displayable
    // version of commandAction.
    oldStoriesForm.setCommandListener(this);
    // append commands
    setCommandListener(this);
    append(titleField);
    append(historyItem);
    append(captionField);
    append(saveItem);
    addCommand(cancelCommand);
    addCommand(okCommand);
    addCommand(loadHistoryCommand);
  }

  // save story title and captions when switching to other
  // canvas
  public final void saveFields() {
    savedTitle = titleField.getString();
    savedCaption = captionField.getString();
  }

  public final void commandAction(Command c, Displayable d) {
    if (c.equals(cancelCommand)) { // recover original caption
      titleField.setString(savedTitle);
      captionField.setString(savedCaption);
      display.setCurrent(returnTo); // cancel
    }
    else if (c.equals(okCommand)) {
      addToHistory();
      display.setCurrent(returnTo);
    }
    else if (c.equals(loadHistoryCommand)) {
      display.setCurrent(oldStoriesForm);
    }
    else if (c.equals(loadCommand)) {
      // load an old story
      int choice = choices.getSelectedIndex();
      String newtitle = choices.getString(choice);
      // The chosen entry is copied only when it differs from HistoryStore.EMPTY_RECORD.
      if (newtitle.equals(HistoryStore.EMPTY_RECORD) == false) {
        titleField.setString(newtitle);
      }
      display.setCurrent(this);
    }
    else if (c.equals(cancelLoadCommand)) {
      // just return
      display.setCurrent(this);
    }
  }

  public final String getStoryTitle() {
    return titleField.getString();
  }

  public final String getCaption() {
    return captionField.getString();
  }

  public final void commandAction(Command command, Item item) {
    if (command.equals(this.loadHistoryCommand)) {
      display.setCurrent(oldStoriesForm);
    }
    else if (command.equals(this.loadCommand)) {
      int choice = choices.getSelectedIndex();
      String newtitle = choices.getString(choice);
      if (newtitle.equals(HistoryStore.EMPTY_RECORD) == false) {
        titleField.setString(newtitle);
      }
      titleField.setString(choices.getString(choice));
      display.setCurrent(this);
    }
    else if (command.equals(this.cancelLoadCommand)) {
      display.setCurrent(this);
    }
    else if (command.equals(this.okCommand)) {
      addToHistory();
      display.setCurrent(returnTo);
    }
  }

  private void addToHistory() {
    // Only titles longer than 3 characters are kept; for example, "Trip" is saved and "Bus" is
    // not.
    if (titleField.getString().length() > 3) {
      history.addEntry(titleField.getString());
      history.save();
      // reset choice group
      choices = new ChoiceGroup("Title History",
                                ChoiceGroup.EXCLUSIVE, history.getEntries(),
                                null);
      // The old group is removed by its stored index and the new one appended, and that new
      // position is stored for the next replacement.
      oldStoriesForm.delete(choiceIndex);
      choiceIndex = oldStoriesForm.append(choices);
    }
  }
}
