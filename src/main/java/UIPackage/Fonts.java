/*
 * Keeps one shared small, plain monospace font for drawing code; the static block also requests
 * the medium and large monospace sizes without storing them.
 */
package UIPackage;

import javax.microedition.lcdui.Font;

public final class Fonts {
  
  public static Font smallFont = Font.getFont(Font.FACE_MONOSPACE,	
                                                   Font.STYLE_PLAIN,	
	                                           Font.SIZE_SMALL);

  static {
    Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  }
}
