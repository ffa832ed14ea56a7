/*
 * A list row for one private message, built from a parsed element. The from, body, subject and
 * received fields each take the text of the first element that b returns for that name. paintItem
 * draws the row in one of three styles chosen by type and returns the height it used, so the list
 * can stack rows. The getters feed ViewMessageForm; received is only drawn.
 */
package inbox;

import UIPackage.Fonts;
import UIPackage.ListItem;

import com.alsutton.xmlparser.objectmodel.a;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageItem extends ListItem {
    
    /**
     * The fields start empty, so a missing tag leaves a string that draws and copies without null
     * checks.
     */
    private String from = "";
    private String received = "";
    private String body = "";
    private String subject = "";
    
    /**
     * A null element gives four empty strings. Otherwise, any field whose child is missing stays
     * empty.
     */
    public MessageItem(a pmElement) {
        if (pmElement != null) {
            // Only the first match counts; later elements with the same name are ignored.
            Vector fromList = pmElement.b("from");
            if (fromList.size() > 0) {
                from = ((a)fromList.elementAt(0)).a();
            }
            
            Vector bodyList = pmElement.b("body");
            if (bodyList.size() > 0) {
                body = ((a)bodyList.elementAt(0)).a();
            }
            
            Vector subjectList = pmElement.b("subject");
            if (subjectList.size() > 0) {
                subject = ((a)subjectList.elementAt(0)).a();
            }
            
            
            Vector receivedList = pmElement.b("received");
            if (receivedList.size() > 0) {
                received = ((a)receivedList.elementAt(0)).a();
            }
        } else {
            body = "";
            from = "";
            received = "";
            subject = "";
        }
    }
    

    /**
     * Type 0 (light tint) and type 1 (white) are one default-font line tall; type 2 is three
     * baselines tall, with a border and a subject line; any other type draws nothing and returns
     * 0.
     */
    public int paintItem(Graphics graphics, int x, int y, int width, int yOffset, int type) {
        
        if (type == 0) {
            int rowHeight = Font.getDefaultFont().getHeight();
            
            graphics.setColor(0x00e8f2fe);
            graphics.fillRoundRect(x, y + yOffset, width, rowHeight, 10, 10);
            
            
            graphics.setColor(0x00001b9b);
            // The sender starts 4 pixels in; received is anchored at width, not x + width, so its
            // right edge lands at width from the origin.
            graphics.drawString(from, x + 4, y + yOffset, Graphics.TOP | Graphics.LEFT);
            
            // The default font is restored after the small-font time so later text uses it.
            Font defaultFont = Font.getDefaultFont();
            graphics.setFont(Fonts.smallFont);
            graphics.drawString(received, width, y + yOffset, Graphics.RIGHT | Graphics.TOP);
            graphics.setFont(defaultFont);
            return rowHeight;
        } else if (type == 1) {
            int rowHeight = Font.getDefaultFont().getHeight();
            
            graphics.setColor(0x00ffffff);
            graphics.fillRoundRect(x, y + yOffset, width, rowHeight, 10, 10);
            
            graphics.setColor(0x00000000);
            graphics.drawString(from, x + 4, y + yOffset, Graphics.TOP | Graphics.LEFT);
            
            Font defaultFont = Font.getDefaultFont();
            graphics.setFont(Fonts.smallFont);
            graphics.drawString(received, width, y + yOffset, Graphics.RIGHT | Graphics.TOP);
            graphics.setFont(defaultFont);
            return rowHeight;
        } else if (type == 2) {
            // E.g. a baseline of 12 gives a 36-pixel row.
            int rowHeight = Font.getDefaultFont().getBaselinePosition() * 3;
            
            graphics.setColor(0x00001b9b);
            graphics.fillRoundRect(x, y + yOffset, width, (Font.getDefaultFont().getBaselinePosition() * 3), 10, 10);

            graphics.setColor(0x00ffffff);
            // The white inner shape is inset 1 pixel at top and left and 2 at right and bottom,
            // which leaves a thin blue frame.
            graphics.fillRoundRect(x + 1, y + yOffset + 1, width - 3, (Font.getDefaultFont().getBaselinePosition() * 3) - 3, 10, 10);
            
            graphics.setColor(0x00ff0084);
            graphics.drawString(from, x + 4, y + yOffset, Graphics.TOP | Graphics.LEFT);
            
            Font defaultFont = Font.getDefaultFont();
            graphics.setFont(Fonts.smallFont);
            graphics.setColor(0x00000000);
            graphics.drawString(received, width - 2, y + yOffset, Graphics.RIGHT | Graphics.TOP);
            graphics.setFont(defaultFont);
            
            // The subject sits one default-font height down, below the sender line.
            int defaultPos = Font.getDefaultFont().getHeight();
            graphics.drawString(subject, x + 5, y + defaultPos + yOffset, Graphics.TOP | Graphics.LEFT);
            return rowHeight;
        }
        
        return 0;
    }
    
    public String getFrom(){
        return from;
    }
    
    public String getSubject(){
        return subject;
    }
    
    public String getBody(){
        return body;
    }
    
}
