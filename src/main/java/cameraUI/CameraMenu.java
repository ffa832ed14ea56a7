package cameraUI;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// menu drawn at the bottom of the story canvas
public final class CameraMenu {
	/**
	 * The label order defines the command numbers used by StoryCanvas.handleCommand; keyLabels
	 * must keep the same length and order because both are indexed by the same menu position.
	 */
	final private String[] labels = { "Upload to Server", "Setup StoryBoard",
			"Help", "Back" };
	final private String [] keyLabels = {"1-Upload Story", "2-Add Title or Caption", "3-Help Menu", "*-Return to Camera"};

  public final String getKeyLabel(int index){
    return keyLabels[index];
  }

	public final int getLabelCount() {
		return labels.length;
	}

	protected final void paintMenu(Graphics g, int width, int height, /*
																		 * the
																		 * width
																		 * of
																		 * the
																		 * menu
																		 */
			int menuWidth, int focused, boolean pressed[]) {
		int y = height;
		// draw labels from the bottom up
		for (int i = labels.length - 1; i >= 0; i--) {
			// draw focus
			g.setColor(0x000000);
			// Rows are laid out from the bottom up at one font height each, e.g. height 208 and
			// font 16 put "Back" at 192 and the first label at 144.
			y = y - Font.getDefaultFont().getHeight();
			if (focused == i) {
        g.setColor(0x3957D5);
        g.fillRect(0, y, width, Font.getDefaultFont().getHeight());
        g.setColor(0xffffff);
      }

      // pressed needs at least one entry per label; both operands are evaluated since & does
      // not short-circuit.
      if (pressed[i] == true & focused == i) {
        // draw
        g.setColor(0x888888);
        g.fillRect(0, y, width, Font.getDefaultFont().getHeight());
        g.setColor(0xffffff);
      }

			g.drawString(labels[i], width / 2, y, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
