package community;

import alertUI.AlertBox;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import ports.ConversationData;
import ports.ServerGateway;

/**
 * Used to reply for a message in the community wall module. The user can type
 * his message and then send it.
 */
public final class ComposeMessageCanvas extends Canvas implements
		CommandListener {
	/** The display of the current midlet */
	private Display display;

	/** The screen the user came from */
	private Displayable previousScreen;

	/** The editor used to type the message */
	private TextBox messageBox;

	/** The cancel command */
	private Command cancelCommand = new Command("Cancel", Command.EXIT, 0);

	/** The back command */
	private Command backCommand = new Command("Back", Command.BACK, 0);

	/** The send Command command */
	private Command sendCommand = new Command("Send Message", Command.OK, 0);

	/** The user's profile image shown in the header */
	private Image icon;

	/** The font used to print usernames and a few titles */
	private Font boldFont;

	/** The font used to print messages */
	private Font bodyFont;

	/** used to add space above and below all drawn things */
	private int padding;

	/** used to leave an empty margin in the left and right sides of the screen */
	private int margin;

	/**
	 * The Y cursor as we paint all parts of the screen, this points
	 * immediately below all the previously printed items in the canvas
	 */
	private int cursorY;

    /** The Y coordinate where the user icon is printed */
    private int iconY;
    
	/** Used to scroll the message list vertically */
	private int scrollOffset = 0;

	/** The details of the message we are replying for */
	private ConversationData conversation;

    /** Turn this on if you need the app's debug output to be printed on the console */
    private boolean debugEnabled = false;

    /**
     * Creates the screen used to reply to a conversation
     *
     * @param d is the display associated with the current midlet
     * @param previous is the screen the user was on when requesting a new message
     * @param thumb is the user's profile image
     * @param conversation is the conversation we are replying to
     */
    public ComposeMessageCanvas(Display d, Displayable previous, Image thumb,
            ConversationData conversation) {
        // Full screen mode makes getWidth and getHeight cover the whole display. This canvas adds
        // no commands of its own, so leaving it depends on the key handling in keyPressed.
        setFullScreenMode(true);

        this.conversation = conversation;

        display = d;
        previousScreen = previous;
        margin = 3;
        padding = 3;
        iconY = 0;
        
        icon = thumb;
        cursorY = 0;
        // The same editor is reused for the whole life of this screen, so typed text is still
        // there after going Back from it. It holds at most 500 characters of any kind.
        messageBox = new TextBox("Type Your Message Here", "", 500,
                TextField.ANY);
        boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
                Font.SIZE_MEDIUM);
        bodyFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);

        loadIcons();

        // Set the options for the message editor
        messageBox.addCommand(backCommand);
        messageBox.addCommand(sendCommand);

        // Back and Send on the editor come to this canvas's commandAction.
        messageBox.setCommandListener(this);

        if(debugEnabled) {
            System.out.println(conversation);
        }
    }

	/**
	 * Loads the messaging icons from /chat/messaging.png
	 */
	private void loadIcons() {
		try {
			Image all = Image.createImage("/chat/messaging.png");
			all = Image.createImage("/chat/messaging.png");
		} catch (Exception p) {
			AlertBox.showError(display,
					"Error Extracting Icons", p.toString());
		}
	}

	/**
	 * This method is called by the system to ask for a repaint. It is
	 * responsible for painting the screen for the midlet when ever it is shown
	 * to the user
	 * 
	 * @param g
	 *            points to the graphics object that should be used to paint the
	 *            screen
	 */
	public final void paint(Graphics g) {
		// Every drawing step below advances cursorY, so it must start from zero on each paint, or
		// the content would slide further down with every repaint.
		cursorY = 0;

		int width = getWidth();
		// Besides drawing the frame, this adds padding to cursorY, so the header underline starts
		// 3 pixels down.
		drawPanel(g, 0, 0, getWidth(), getHeight(), margin, padding);
		drawHeader(g, "To:" + conversation.getUserName());
		
		// Body and chain are wrapped to the screen width minus 60 minus margin, which keeps them
		// clear of the profile image on the right. On a 240-pixel screen that is 177 pixels. Each
		// call leaves cursorY below its last line, so the chain starts under the body.
		cursorY += 2; // some extra padding
		
		// First, print the email body
        drawWrappedText(g, conversation.getBody(), margin, width - 60 - margin,
                cursorY, 0x000000);

        // Next, print the message chain
        drawWrappedText(g, conversation.getMessageChain(), margin, width - 60 - margin,
                cursorY, 0x3C4D81);
		
		// Leave room below the profile image
		if (cursorY < 60 + padding) {
			// Replies start below the band reserved beside the image. With padding 3, cursorY is
			// raised to at least 63, and the next line makes it at least 66.
			cursorY = 60 + padding;
		}
		cursorY += padding;

		// Each reply is drawn as its author line and then its text. Each starts at the cursorY
		// left by the previous call, with 3 extra pixels between replies.
		for (int i = 0; i < conversation.getReplyCount(); i++) {
            drawWrappedText(g, conversation.getReply(i).getAuthor(), margin, width, cursorY, 0x3C4D81);
            drawWrappedText(g, conversation.getReply(i).getText(), margin, width,cursorY, 0x000000);
            cursorY += 3;
		} // for i loop
	}

	/**
	 * This function draws the background box in the canvas
	 * 
	 * @param g
	 *            is the graphics object to use
	 * @param x
	 *            keeps the X coordinate of the box
	 * @param y
	 *            keeps the Y coordinate of the box
	 * @param panelWidth
	 *            keeps the desired box width
	 * @param panelHeight
	 *            keeps the desired box height
	 * @param ledgeStartX
	 *            keeps the horizontal indentation of the light panel
	 * @param ledgeEndY
	 *            keeps the vertical indentation of the light panel
	 */
	private void drawPanel(Graphics g, int x, int y, int panelWidth,
			int panelHeight, int ledgeStartX, int ledgeEndY) {
		// Clear the box
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, panelWidth, panelHeight);
		// Fill it with the dark ledge color
		g.setColor(0x1B9B);
		g.fillRect(x, y, panelWidth, panelHeight);
		// And draw the light panel over it
		g.setColor(0xEBF1F8);
		// The light panel is inset by the ledge arguments at the top left and by 3 pixels at the
		// bottom right. With margin 3 and padding 3 on a 240x320 screen it covers 234x314 from
		// (3,3), leaving a 3-pixel dark frame.
		g.fillRect(x + ledgeStartX, y + ledgeEndY,
				getWidth() - ledgeStartX - 3, getHeight() - ledgeEndY - 3);
		// This moves the content start inside the frame. It runs before drawHeader, which relies
		// on it.
		cursorY += padding;
	}

	/**
	 * This function prints the heading of a section box: e.g, "Reply" or
	 * "New Message"
	 * 
	 * @param header
	 *            is the heading of the panel
	 */
	private void drawHeader(Graphics g, String header) {
		g.setColor(0x3C4D81); // dark blue
		
        if(icon != null) {
            // The image is anchored to its top right corner at the right margin and scrolls with
            // the rest of the content.
            g.drawImage(icon, getWidth() - margin, padding + iconY + scrollOffset,
                Graphics.RIGHT | Graphics.TOP);
        }
		g.setFont(boldFont);
		// The title uses a fixed y, while the underline uses cursorY. The two line up only because
		// paint resets cursorY and drawPanel adds padding before this call.
		g.drawString(header, margin, padding + scrollOffset, Graphics.LEFT
				| Graphics.TOP);
		g.drawLine(margin, cursorY + boldFont.getBaselinePosition() + 4
				+ scrollOffset, getWidth() - margin - 60, cursorY
				+ boldFont.getBaselinePosition() + 4 + scrollOffset);
		// The next content starts 4 pixels below the title baseline.
		cursorY += boldFont.getBaselinePosition() + 4; // one pixel below it and
														// some more...
	}

	/**
	 * This method is called by the system to notify up that a key has been
	 * pressed
	 * 
	 * @param c
	 *            keeps the keycode associated with the pressed key
	 */
	public final void keyPressed(int c) {
		// update the display
		switch (c) {
		case KEY_NUM0:
			break;
		// Keys 1, star and pound all go back to the previous screen. Other number keys do nothing.
		case KEY_NUM1:
			// return to the previous screen
			display.setCurrent(previousScreen);
			break;
		case KEY_NUM3:
			break;
		case KEY_NUM5:
			break;
		case KEY_NUM6:
			break;
		case KEY_NUM7:
			break;
		case KEY_NUM9:
			break;
		case KEY_NUM2:
			break;
		case KEY_NUM8:
			break;
		case KEY_STAR:
			// return to the previous screen
			display.setCurrent(previousScreen);
			break;
		case KEY_NUM4:
			break;
		case KEY_POUND:
			// return to the previous screen
			display.setCurrent(previousScreen);
			break;
		default:

			// Check if the user clicked the up or down buttons
			int gameAction = getGameAction(c);
			if (gameAction == UP) {
				scrollOffset += 10;
				// The offset is never positive, so content cannot be pushed below its top
				// position.
				scrollOffset = Math.min(0, scrollOffset);
			} // if the down button is pressed
			else if (gameAction == DOWN) {
				// Each press moves the content up 10 pixels, with no limit in this direction.
				scrollOffset -= 10;
			}
			else if (gameAction == LEFT) {
				display.setCurrent(previousScreen);
			}
			else if (gameAction == RIGHT) {

			} // if the fire button is pressed
			else if (gameAction == FIRE) {
				display.setCurrent(messageBox);
			}

			// The raw codes are checked after the game action. On a key that maps to a game action
			// and is also one of these codes, both switches run and this one is the last to take
			// effect.
			if (c == -6) {// soft key: open the message editor
				display.setCurrent(messageBox);
			} else if (c == -11) {// return to the previous screen
				display.setCurrent(previousScreen);
			}
			repaint();
			break;

		} // end switch
	}

	/**
	 * This is called when a command associated with this canvas is activated
	 * 
	 * @param c
	 *            is the command being activated
	 * @param d
	 *            is the associated displayable
	 */
	public final void commandAction(Command c, Displayable d) {
		// Back and Cancel both return from the editor to this canvas.
		if (c.equals(backCommand)) {
			display.setCurrent(this);
		} else if (c.equals(cancelCommand)) {
			display.setCurrent(this);
		} else if (c.equals(sendCommand)) {
			// Empty and one-character messages are rejected and nothing is posted.
			if (messageBox.getString().length() < 2) {
				AlertBox.showError(display,
						"Message too Short!", "Please type at least one character");

			} else {
				// Post the message in the background
				new Thread() {
					public void run() {
						ServerGateway gateway = new ServerGateway();
						// The editor is closed before the blocking network call, so the result
						// alert appears over this canvas.
						display.setCurrent(ComposeMessageCanvas.this);
						int code = gateway.postComment(conversation.getUserName(), conversation.getMessageId(), messageBox.getString());
						// Result codes: 0 means posted, 1 or 2 mean an authorization failure, and
						// anything else is treated as a connection or server error.
						if (code == 0) {
						    String message = "Your Message:\n \""
						        + messageBox.getString() + "\"\n has been posted";
						    message += "\nYou will see the message after you refresh the page";

						    AlertBox.showInfo(display,
							        "Message Sent", message
							        );
						} else {
							if (code == 1 || code == 2) {
								AlertBox
										.showError(display,
												"Authorization Error!",
												"Please check your username and password");
							} else {
								AlertBox.showError(display,
										"Connection or Server Error!",
										"Please check your network settings!");
							}
						}

					}
				}.start();

			}
		} // send command

	}

	/**
	 * Draw the specified text as multiple lines that fit inside the screen
	 * 
	 * @param text
	 *            is the string being painted
	 * @param x
	 *            keeps the horizontal coordinate of the text box
	 * @param width
	 *            is the width of the text where line wrap will fall within
	 * @param y
	 *            keeps the vertical coordinate of the text box
	 * @param color
	 *            keeps the color used to paint the text
	 */
	private void drawWrappedText(Graphics g, String text, int x, int width,
			int y, int color) {
		g.setFont(bodyFont);
		g.setColor(color);
		// Lines advance by the font's baseline position, not by its full height.
		Vector words = wrapText(text, width);
		int finalY = y;

		for (int i = 0; i < words.size(); i++) {
			String s = (String) words.elementAt(i);
			// scrollOffset is applied only when drawing. finalY and cursorY stay unscrolled, so
			// the layout does not depend on scrolling.
			g.drawString(s, x, finalY + scrollOffset, Graphics.TOP | Graphics.LEFT);
			finalY += g.getFont().getBaselinePosition();

		} // for all words
		// cursorY is left just below the last line. For empty text it equals y.
		cursorY = finalY;
	}

	/**
	 * Break down large pieces of text into lines that fit the given width
	 * 
	 * @param input
	 *            the string to be wrapped
	 * @param width
	 *            keeps the max allowed width of the string box on screen
	 */
	private Vector wrapText(String input, int width) {
		// Three hyphens' width is held back. A line may overrun genWidth by one character, and a
		// hyphen may be appended. width must exceed that reserve so each pass takes at least one
		// character. input must not be null.
		int genWidth = width - bodyFont.stringWidth("---"); // allow for the hyphen
		int strIndex = 0;
		int strLoc = 0;

		Vector words = new Vector();
		while (strIndex < input.length()) {
			// The loop stops at the first character that brings the line to genWidth or beyond, so
			// that character is kept on the line.
			while (bodyFont.substringWidth(input, strLoc, strIndex - strLoc) < genWidth) {
				strIndex++;
				if (strIndex >= input.length()) {
					break;
				} // if end of string

			} // while the substring is smaller than the screen

			// A handling for the special case when we have scanned to the end
			// of the string or the substring does not break any word
			if (strIndex == input.length()
					|| input.substring(strIndex, strIndex + 1).equals(" ")) {
				words.addElement(input.substring(strLoc, strIndex));
			} // if it has reached the end of the string or
			else {
				// The break falls inside a word, so a hyphen marks the split.
				words.addElement(input.substring(strLoc, strIndex) + "-");
			}

			strLoc = strIndex;

		} // while not at the end of the string yet
		return words;
	}
}
