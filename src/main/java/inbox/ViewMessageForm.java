/*
 * A read-only form that shows a message's sender, subject and body, which are set through the
 * setters after construction. Back returns to the screen given at construction. Reply opens a
 * ComposeForm addressed to the shown sender, with "Re: " before the subject and the recipient
 * locked, whose Back returns here.
 */
package inbox;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ViewMessageForm extends Form implements CommandListener {
    
    private TextField subjectField;
    private TextField fromField;
    private TextField bodyField;
    
    private Command backCommand;
    private Command replyCommand;
    
    private Displayable previous;
    private Display display;
    
    public ViewMessageForm(String title, Display display, Displayable previous) {
        super(title);
        
        this.previous = previous;
        this.display = display;
        
        // These sizes cap the text: a setter given a longer string makes TextField.setString throw
        // IllegalArgumentException, e.g. a body of 1001 characters.
        fromField = new TextField("From:", "", 100, TextField.UNEDITABLE);
        subjectField = new TextField("Subject:", "", 500, TextField.UNEDITABLE);
        bodyField = new TextField("Body:", "", 1000, TextField.UNEDITABLE);
        
        replyCommand = new Command("Reply", Command.ITEM, 3);
        backCommand = new Command("Back", Command.EXIT, 1);
        
        append(fromField);
        append(subjectField);
        append(bodyField);
        
        addCommand(replyCommand);
        addCommand(backCommand);
        
        setCommandListener(this);
    }
    
    
    public void commandAction(Command command, Displayable screen) {
        if (command.equals(backCommand)) {
            display.setCurrent(previous);
        } else if (command.equals(replyCommand)) {
            ComposeForm form = new ComposeForm("Reply Message", display, this);
            form.setTo(fromField.getString());
            // Replying to a reply stacks the prefix, e.g. "Re: Hi" becomes "Re: Re: Hi"; a subject
            // longer than 496 characters overflows the compose form's 500 limit.
            form.setSubject("Re: " + subjectField.getString());
            form.lockRecipient();
            display.setCurrent(form);
        }
    }
    
    public void setSubject(String subject) {
        subjectField.setString(subject);
    }
    
    public void setBody(String body) {
        bodyField.setString(body);
    }
    
    public void setFrom(String from) {
        fromField.setString(from);
    }
    
}
