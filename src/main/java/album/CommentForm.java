/*
 * Shows one photo with its upload date, description and comment list, and lets the user post a new
 * comment. loadPhoto fills the form on a background thread. It fetches a resized image, records
 * the owner name and image id, appends the metadata and the comment items, and last appends the
 * text field, remembering its index. Submit needs both owner and ownerKey, which only a completed
 * load sets. It posts the text, moves the text field below the new comment and re-reads the
 * descriptor. Refresh re-downloads the descriptor, empties the form and loads it again.
 */
package album;

import alertUI.AlertBox;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import ports.ServerGateway;
import preference.PreferenceStore;

public final class CommentForm
    extends Form
    implements CommandListener {
  private Command submitCommand;
  private Command backCommand;
  private Command refreshCommand;
  private Display display;
  private Displayable previous;
  private TextField commentField;
  private int commentFieldIndex;
  private String owner = null;
  private String ownerKey = null;
  private PhotoEntry photo = null;

  public CommentForm(String title, Display display, Displayable previous) {
    super(title);
    // Priority 1 ranks before 2.
    submitCommand = new Command("Submit", Command.OK, 1);
    backCommand = new Command("Back", Command.CANCEL, 1);
    refreshCommand = new Command("Refresh", Command.CANCEL, 2);
    // The comment box takes up to 500 characters of any kind.
    commentField = new TextField("Post Comment:", "", 500, TextField.ANY);
    addCommand(submitCommand);
    addCommand(backCommand);
    addCommand(refreshCommand);
    setCommandListener(this);
    this.display = display;
    this.previous = previous;
  }

  // open comments for a photo
  // each photo shall associate with some comments
  public final void loadPhoto(final PhotoEntry pe, final int maxImageWidth) {
    // The photo is stored before the null check, so for a null photo refresh later finds null and
    // does nothing.
    this.photo = pe;
    if (pe == null) {
      setTitle("Error");
      append("Photo Cannot be Loaded");
      return;
    }
    final Form self = this;
    // start a thread to fetch data
    new Thread() {
      public final void run() {
        // fetch the image
        self.setTitle("Loading Image...");
        Image img = null;
        try {
          // A thrown exception and a null image end the thread the same way, before owner and
          // ownerKey are set, so Submit on such a form shows the "Bad Photo" alert.
          img = pe.fetchResized(maxImageWidth);
        } catch (Exception e) {
          String info =
              "Cannot Download Image. Please check your Network Settings";
          self.append(info);
          self.setTitle("Network Error");
          return;
        }
        if (img == null) {
          String info =
              "Cannot Download Image. Please check your Network Settings";
          self.append(info);
          self.setTitle("Network Error");
          return;
        }
        self.append(img);
        // append title info
        owner = pe.getUserName();
        ownerKey = pe.getImageId();
        self.append(new StringItem("Uploaded: ", pe.getDate()));
        self.append(new StringItem("Description: ", pe.getDescription()));
        Vector comments = pe.buildCommentItems();
        // append all comments
        for (int i = 0; i < comments.size(); i++) {
          self.append( (StringItem) comments.elementAt(i));
        }
        self.setTitle("Loading Completed");
        // Keeping the field's index lets a post delete the field and append it again after the new
        // comment, so the input box always stays at the bottom.
        commentFieldIndex = self.append(commentField);
      }
    }.start();
  }

  public final void commandAction(Command command, Displayable screen) {
    if (command.equals(submitCommand)) {
      // A comment needs at least 5 characters; for example "nice" (4) is rejected with an alert
      // and nothing is sent.
      if (this.commentField.getString().length() < 5) {
        AlertBox.showAlert(display, "Too few characters",
                   "Please enter at least 5 characters in the comment box",
                   this);
        return;
      }
      if (owner == null || ownerKey == null) {
        AlertBox.showAlert(display, "Bad Photo",
        "Please Refresh this image. Owner is not found due to lost of connnection.",
            this);
        return;
      }
      // post comment
      new Thread() {
        private final Form form = CommentForm.this;
        public final void run() {
          ServerGateway sg = new ServerGateway();
          form.setTitle("Posting Comment...");
          sg.postComment(owner, ownerKey, commentField.getString());
          // delete comment box
          form.delete(commentFieldIndex);
          PreferenceStore ps = new PreferenceStore();

          form.append(new StringItem(ps.getUsername() + ": ",
                                     commentField.getString()));
          // append comment box
          commentFieldIndex = form.append(commentField);
          form.setTitle("Comment Posted");
          // update photo
          photo.downloadDescriptor();
          // The field is cleared only after its text has been read twice, once for the post and
          // once for the local comment item.
          commentField.setString("");
        }
      }.start();
    }
    else if (command.equals(backCommand)) {
      display.setCurrent(previous);
    }
    else if (command.equals(refreshCommand)) {
      refresh();
    }
  }

  private void refresh() {
    // a form opened without a photo has nothing to refresh
    if (photo == null) {
      return;
    }
    new Thread() {
      private final Form form = CommentForm.this;

      public final void run() {
        form.setTitle("Refreshing...");
        photo.downloadDescriptor();
        // deleteAll removes every item, the comment field included, so loadPhoto can rebuild the
        // whole form; the form's current width becomes the maximum image width.
        form.deleteAll();
        loadPhoto(photo, form.getWidth());
      }
    }.start();
  }
}
