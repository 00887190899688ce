/*
 * Checks that a book saved through the application's shelf DAO comes back whole when the rows are
 * queried by their book type. Two books of different types are saved, so the query on mType has to
 * leave one out, and the single match is then compared field by field.
 */
package com.ixneren.cn17k.db;

import static org.junit.Assert.assertEquals;

import com.ixneren.cn17k.CN17KApplication;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    @Test
    public void shelfBookIsStoredAndFoundByItsType() throws Exception {
        CN17KApplication app = (CN17KApplication) RuntimeEnvironment.getApplication();
        Dao<ShelfItemBook, String> dao = app.getDataHelper().getShelfDao();

        ShelfItemBook book = new ShelfItemBook(IBookbase.BookType.Type_IxneRen);
        book.setBookId("1001");
        book.setName("Lighthouse");
        book.setNtime("1712736000000");
        book.setNewChapterCount(3);
        book.setAutoBuyNextFlag(1);
        dao.createOrUpdate(book);
        // This row has a file path as its id and a different type. A result size of 1 below
        // therefore shows the mType filter excluding it, not an empty table.
        ShelfItemBook epub = new ShelfItemBook(IBookbase.BookType.Type_Epub);
        epub.setBookId("/sdcard/a.epub");
        dao.createOrUpdate(epub);

        List<ShelfItemBook> found = dao.queryForEq("mType", IBookbase.BookType.Type_IxneRen);
        assertEquals(1, found.size());
        ShelfItemBook row = found.get(0);
        // After the equals check, each field is asserted on its own, so they are verified whatever
        // equals compares.
        assertEquals(book, row);
        assertEquals("Lighthouse", row.getName());
        assertEquals("1712736000000", row.getNtime());
        assertEquals(3, row.getNewChapterCount());
        assertEquals(1, row.getAutoBuyNextFlag());
        assertEquals(IBookbase.BookType.Type_IxneRen, row.getBookType());
    }
}
