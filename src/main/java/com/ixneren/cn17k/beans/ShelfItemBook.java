/*
 * A persistent shelf entry. ORMLite maps each annotated field to a column of t_shelf_book, with
 * bookId as the primary key. Besides the book's metadata it keeps the shelf state: the new chapter
 * count, the ntime and btime strings, the add and last-read dates, the read percent and the
 * auto-buy flag. Through IBookbase, getDate and getDesc give the shelf its ordering and label from
 * lastReadDate and readPercent. equals and hashCode look at bookId alone.
 */
package com.ixneren.cn17k.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A book on the shelf: one row of the shelf table, keyed by the book id. Two objects for the same
 * book id are equal, so a book parsed from the server or passed between processes matches its row.
 */
@DatabaseTable(tableName = "t_shelf_book")
public class ShelfItemBook implements IBookbase, Serializable {

    /**
     * Fixed, so serialized copies still match this class while its fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not generated: the caller must set it before saving, and two objects with the same bookId
     * refer to the same row.
     */
    @DatabaseField(id = true)
    private String bookId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String authorName;
    @DatabaseField
    private String cover;
    /** Queries name this column as "mType". */
    @DatabaseField(columnName = "mType")
    private BookType mType = BookType.Type_IxneRen;
    @DatabaseField
    private int newChapterCount;
    @DatabaseField
    private String ntime;
    @DatabaseField
    private String btime;
    @DatabaseField
    private long addShelfDate;
    @DatabaseField
    private long lastReadDate;
    @DatabaseField
    private int readPercent;
    /** -1 unknown, 0 off, 1 buy the next chapter automatically. */
    @DatabaseField
    private int autoBuyNextFlag = -1;

    /**
     * Used when ORMLite builds rows from the table; it leaves every field at its default.
     */
    public ShelfItemBook() {
    }

    public ShelfItemBook(BookType type) {
        mType = type;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public BookType getBookType() {
        return mType;
    }

    public void setBookType(BookType type) {
        mType = type;
    }

    public int getNewChapterCount() {
        return newChapterCount;
    }

    public void setNewChapterCount(int newChapterCount) {
        this.newChapterCount = newChapterCount;
    }

    public String getNtime() {
        return ntime;
    }

    public void setNtime(String ntime) {
        this.ntime = ntime;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public long getAddShelfDate() {
        return addShelfDate;
    }

    public void setAddShelfDate(long addShelfDate) {
        this.addShelfDate = addShelfDate;
    }

    public void setLastReadDate(long lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    /** The last read date, by which the shelf is ordered. */
    @Override
    public long getDate() {
        return lastReadDate;
    }

    public int getReadPercent() {
        return readPercent;
    }

    public void setReadPercent(int readPercent) {
        this.readPercent = readPercent;
    }

    /** The read progress as shown on the shelf. */
    @Override
    public String getDesc() {
        // A readPercent of 42 gives "42%". Nothing clamps the value, so numbers outside 0 to 100
        // are shown as they are.
        return readPercent + "%";
    }

    public int getAutoBuyNextFlag() {
        return autoBuyNextFlag;
    }

    public void setAutoBuyNextFlag(int autoBuyNextFlag) {
        this.autoBuyNextFlag = autoBuyNextFlag;
    }

    @Override
    public int getCoverResourceId() {
        return 0;
    }

    @Override
    public String getPinYinHeadChar() {
        // Always null for this type.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null bookId never equals another object; such an instance is equal only to itself.
        return o instanceof ShelfItemBook && bookId != null && bookId.equals(((ShelfItemBook) o).bookId);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same bookId gives the same hash, and a null id hashes to 0.
        return bookId == null ? 0 : bookId.hashCode();
    }
}
