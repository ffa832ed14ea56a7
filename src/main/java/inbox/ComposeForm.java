/*
 * A form with To, Subject and Body fields that posts a message through ServerGateway on a
 * background thread. Back returns to the screen given at construction. Submit checks the fields in
 * order and, for the first empty one, shows an alert that returns to this form. The sending flag
 * is set when a post starts and stays true for the life of the form. Callers can prefill the form
 * with setTo and setSubject, and make the recipient read-only with lockRecipient, before showing
 * it.
 */
package inbox;

import alertUI.AlertBox;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import ports.ServerGateway;

public final class ComposeForm extends Form implements CommandListener {
    
    private TextField subjectField;
    private TextField toField;
    private TextField bodyField;
    
    private Command backCommand;
    private Command submitCommand;
    
    private Display display;
    private Displayable previous;
    
    private boolean sending = false;
    
    public ComposeForm(String title, Display display, Displayable previous) {
        super(title);
        
        
        this.previous = previous;
        this.display = display;
        
        toField = new TextField("To:", "", 100, TextField.ANY);
        subjectField = new TextField("Subject:", "", 500, TextField.ANY);
        bodyField = new TextField("Body:", "", 1000, TextField.ANY);
        
        submitCommand = new Command("Submit", Command.ITEM, 3);
        backCommand = new Command("Back", Command.EXIT, 1);
        
        append(toField);
        append(subjectField);
        append(bodyField);
        
        addCommand(submitCommand);
        addCommand(backCommand);
        
        setCommandListener(this);
    }
    
    
    public void commandAction(Command command, Displayable screen) {
        if (command.equals(backCommand)) {
            display.setCurrent(previous);
        } else if (command.equals(submitCommand)) {
            // Once a post has started, any later Submit only sets the title, so one form posts at
            // most once.
            if (sending == true) {
                setTitle("Sending...");
                return;
            }
            
            if (toField.getString().equals("")) {
                AlertBox.show(display, "Missing Recipient", "Please enter username on the 'To:' field", this);
            } else if (subjectField.getString().equals("")) {
                AlertBox.show(display, "Missing Subject", "Please enter Subject on the 'Subject:' field", this);
            } else if (bodyField.getString().equals("")) {
                AlertBox.show(display, "Missing Body", "Please enter something? on the 'Body:' field", this);
            } else {
                // Final locals let the anonymous thread reach this form and the screen to return
                // to.
                final Form form = this;
                final Displayable returnTo = previous;
                
                // The post runs off the event thread so the network call does not block input, and
                // the result alert then leads back to the previous screen, not to this form.
                Thread th = new Thread() {
                    public void run() {
                        form.setTitle("Sending...");
                        ServerGateway gateway = new ServerGateway();
                        String status = gateway.postMessage(toField.getString(), subjectField.getString(), bodyField.getString());
                        AlertBox.show(display, "Message Sent", status, returnTo);
                    }
                };
                // The flag is set before start, so a second Submit that arrives while the thread
                // runs is caught by the check above.
                sending = true;
                th.start();
            }
        }
    }
    
    public void setTo(String to) {
        toField.setString(to);
    }
    
    public void setSubject(String subject) {
        subjectField.setString(subject);
    }
    
    /**
     * UNEDITABLE replaces the constraint set, so ANY is dropped and the field becomes read-only;
     * ViewMessageForm uses this for replies.
     */
    public void lockRecipient() {
        toField.setConstraints(TextField.UNEDITABLE);
    }
    
}
