/*
 * A plain holder, with a getter and setter for each field of one chapter reply. Every field stays
 * null until it is set.
 */
package com.ixneren.cn17k.beans;

/**
 * The text of one chapter as the server sends it, or the pay page's URL when it is not bought.
 */
public class ChapterContent {
    private String bookId;
    private String chapterId;
    /**
     * Raw bytes with no charset applied here, so whoever turns them into text chooses the
     * decoding.
     */
    private byte[] content;
    private String payUrl;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
