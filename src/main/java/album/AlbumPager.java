package album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Pages are created lazily by next(), so the vector only grows; nothing here removes a page.
 */
public final class AlbumPager {
	private Vector pages; // the vector of AlbumPage
	private int index; // the current page number
	private int pageSize = 0;

	public AlbumPager() {
		pages = new Vector();
		index = 0;
	}

	// move to next page
	public final AlbumPage next() {
		// Stepping past the last page appends a new page whose offset is index * pageSize, e.g.
		// pageSize 10 at index 2 gives 20. Call setPageSize before the first next().
		index++;
		if (pages.size() <= index)
			pages.addElement(new AlbumPage("Title", index * pageSize));
		return (AlbumPage) pages.elementAt(index);
	}

	// move to previous page
	public final AlbumPage previous() {
		// Clamped at 0; pages are kept, so next() returns the same objects again.
		index = Math.max(index - 1, 0);
		return (AlbumPage) pages.elementAt(index);
	}

	// get current page
	public final AlbumPage current() {
		// At least one page must have been added, otherwise elementAt throws.
		return (AlbumPage) pages.elementAt(index);
	}

	// add a page to the album
	public final void addPage(AlbumPage page) {
		pages.addElement(page);
	}

	public final void paint(Graphics g, // the graphics content from
			// album canvas
			int w, int h, // the width and height of the page itme.
			int borderGap, // the gap between image and page border.
			int currentImageIndex, // the image item that has current focus
			int scrollOffset // the y-offset caused by scrolling
	) {
		current().paint(g, w, h, borderGap, currentImageIndex, scrollOffset);
	}

	// assign page size
	public final void setPageSize(int i) {
		pageSize = i;
	}

	public final int getIndex() {
		return index;
	}
}
