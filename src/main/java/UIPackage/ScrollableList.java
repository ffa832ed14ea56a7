package UIPackage;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Vertical list of ListItems under a bold title. emptyText is shown while the list is empty.
 */
public class ScrollableList {

  protected Vector items;
  protected int selectedIndex;
  protected String title;
  protected int scrollOffset;
  private String emptyText = "Loading...";

  public ScrollableList(String title) {
    items = new Vector();
    selectedIndex = 0;
    scrollOffset = 0;
    this.title = title;
  }

  public final void setEmptyText(String text) {
    emptyText = text;
  }

  public final String getEmptyText() {
    return emptyText;
  }

  /**
   * Add a new item to the list.
   *
   * @param item
   *          The item to be added.
   * @return int The number of items in the list after adding. A value
   *         of -1 indicates that there is no item storage.
   */
  public final synchronized int addItem(ListItem item) {
    int retVal = -1;

    if (items != null) {
      items.addElement(item);
      retVal = items.size();
    }

    return retVal;
  }

  public final synchronized void clear() {
    items.removeAllElements();
  }

  /**
   * Retrieve a reference of the item at the specified position.
   *
   * @param position  The position at which to located the desired item.
   * @return ListItem Null if there is no item storage. Otherwise
   *                  it will return a reference to the item at
   *                  the specified position.
   */
  public final ListItem getItem(int position) {
    ListItem retVal = null;

    if (items != null) {
      retVal = (ListItem)items.elementAt(position);
    }
    return retVal;
  }

  public final int getSelectedIndex() {
    return selectedIndex;
  }

  public final void setTitle(String text) {
    title = text;
  }

  /**
   * Stops at the last item and does not wrap. On an empty list the index becomes -1.
   */
  public final void selectNext() {
    selectedIndex++;
    if (selectedIndex > items.size() - 1) {
      selectedIndex = items.size() - 1;
    }
  }

  /**
   * Stops at 0 and does not wrap.
   */
  public final void selectPrevious() {
    selectedIndex--;
    if (selectedIndex < 0) {
      selectedIndex = 0;
    }
  }

  /**
   * scrollOffset is always zero or negative. Scrolling up stops at 0, and scrolling down has no
   * lower bound. Every item receives the same offset.
   */
  public void scrollUp() {

    scrollOffset += 20;
    if (scrollOffset > 0) {
      scrollOffset = 0;
    }
  }

  public void scrollDown() {
    scrollOffset -= 20;
  }



  public synchronized void paint(Graphics g, int x, int y, int width, int height) {

    int yOffset = y;
    Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                  Font.SIZE_LARGE);
    g.setFont(titleFont);
    g.setColor(0xffffff);
    g.drawString(title, width / 2, yOffset, Graphics.TOP | Graphics.HCENTER);
    yOffset += titleFont.getHeight();
    g.setFont(Font.getDefaultFont());

    // The empty text is drawn at mid-height of the given area, below the title.
    if (items.size() == 0) {
      g.drawString(getEmptyText(), width / 2, height / 2 + y, Graphics.TOP | Graphics.HCENTER);
    }

    for (int i = 0; i < items.size(); i++) {
      ListItem item;
      // Null entries are skipped and take up no height.
      if ( (item = (ListItem) items.elementAt(i)) != null) {
        // Items are stacked downwards. Every other unselected row gets 1, which gives the stripes.
        yOffset += item.paintItem(g, 0, yOffset, width,
                                  scrollOffset,
                                  selectedIndex == i ? 2 : i % 2);
      }
    }

  }

  public final int size() {
    return this.items.size();
  }

}
