/*
 * Holds one book's id, a time string, an overall type that defaults to TYPE_CHARGE, and a map from
 * chapter id to an int type code.
 */
package com.ixneren.cn17k.beans;

import java.util.HashMap;
import java.util.Map;

public class ChargedVolumeBean{
	public static final int TYPE_CHARGE = 0;
	public static final int TYPE_FREE = 1;
	public static final int TYPE_CHARGED_IT = 2;
	
    /**
     * addChapter with an existing chapter id overwrites the earlier code. getChapters returns this
     * map itself, so changes made by callers show up in the bean.
     */
    private Map<String,Integer> chapters = new HashMap<String,Integer>();    
    private String ntime;
    private String bookId;
    private int type = TYPE_CHARGE;
    public Map<String, Integer> getChapters() {
		return chapters;
	}

    public void addChapter(String cid,int type){
    	this.chapters.put(cid, type);
    }
	public String getNtime() {
		return ntime;
	}
	public void setNtime(String ntime) {
		this.ntime = ntime;
	}
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	

}
