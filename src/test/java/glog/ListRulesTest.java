/*
 * Checks the selection rules of OptionMenu and ScrollableList, built directly rather than through
 * a screen. The menu wraps on previous and next and clamps set indexes, while the list stops at
 * its ends.
 */
package glog;

import static org.junit.Assert.assertEquals;

import UIPackage.ListItem;
import UIPackage.OptionMenu;
import UIPackage.ScrollableList;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** The bounds of OptionMenu and ScrollableList, which every list screen relies on. */
public class ListRulesTest {

    private static OptionMenu menu(int size) {
        Vector items = new Vector();
        for (int i = 0; i < size; i++) {
            items.addElement("item " + i);
        }
        // The menu gets a 240 by 320 area, the same size Phone paints screens at.
        return new OptionMenu(240, 320, items);
    }

    private static ScrollableList list(int size) {
        ScrollableList list = new ScrollableList("List");
        for (int i = 0; i < size; i++) {
            list.addItem(new ListItem() {
                // Each anonymous item draws nothing and reports a height of 10, enough for the
                // list to hold and select it.
                public int paintItem(Graphics g, int x, int y, int width, int scrollOffset, int color) {
                    return 10;
                }
            });
        }
        return list;
    }

    @Test
    public void optionMenuWrapsAndClamps() {
        OptionMenu menu = menu(3);
        // With three items and the first selected, previous wraps to 2 and next wraps back to 0.
        // Setting 7 clamps to 2 and -1 to 0, while an empty menu answers 0 and -1.
        assertEquals(2, menu.previousItem());
        assertEquals(0, menu.nextItem());
        assertEquals(2, menu.setSelectedIndex(7));
        assertEquals(0, menu.setSelectedIndex(-1));
        assertEquals(0, menu(0).setSelectedIndex(1));
        assertEquals(-1, menu(0).previousItem());
    }

    @Test
    public void scrollableListStopsAtItsEnds() {
        ScrollableList list = list(2);
        list.selectPrevious();
        assertEquals(0, list.getSelectedIndex());
        list.selectNext();
        list.selectNext();
        assertEquals(1, list.getSelectedIndex());
        ScrollableList empty = list(0);
        // An empty list keeps -1 as its selection even after selectNext.
        empty.selectNext();
        assertEquals(-1, empty.getSelectedIndex());
    }
}
