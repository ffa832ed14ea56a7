/*
 * Checks that AlbumPager gives each new page a start of index times page size, keeps pages it has
 * made, and stops previous at the first page.
 */
package glog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import album.AlbumPage;
import album.AlbumPager;

import org.junit.Test;

/** AlbumPager: pages start at index * pageSize, are kept, and previous stops at the first. */
public class AlbumPagerTest {

    /**
     * Reads AlbumPage's private start field through reflection, because the test needs that value.
     */
    private static int start(AlbumPage page) throws Exception {
        java.lang.reflect.Field start = AlbumPage.class.getDeclaredField("start");
        start.setAccessible(true);
        return start.getInt(page);
    }

    @Test
    public void pagesStartAtIndexTimesWidthAndAreKept() throws Exception {
        Phone.start();
        AlbumPager pager = new AlbumPager();
        AlbumPage first = new AlbumPage("Title", 0);
        pager.addPage(first);
        // The page size is set after the first page is added, so that page keeps start 0 while
        // later pages use 7: index 1 gives 7 and index 2 gives 14.
        pager.setPageSize(7);
        AlbumPage second = pager.next();
        assertEquals(7, start(second));
        assertEquals(14, start(pager.next()));
        // From index 2, two calls reach index 0, and the third previous stays on the first page.
        pager.previous();
        pager.previous();
        assertSame(first, pager.previous());
        assertEquals(0, pager.getIndex());
        assertSame(second, pager.next());
    }
}
