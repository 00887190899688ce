/*
 * Placeholder shelf item for the "add a book" cell. Its name comes from a string resource, its
 * description, cover and pinyin values are null, and its cover resource id is 0.
 */
package com.ixneren.cn17k.beans;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.common.GlobalConstants;

public class AddShelftem implements IShelfItem {

    private String mTitle;
    public AddShelftem(String title) {
        mTitle = title;
    }

    public static AddShelftem getAddNewBookItem() {
        // Builds a new instance on each call, reading the title from the global context's
        // resources.
        return new AddShelftem(GlobalConstants.getContext().getString(R.string.addbook));
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public String getName() {
        return mTitle;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getCover() {
        return null;
    }

    @Override
    public int getCoverResourceId() {
        return 0;
    }

    @Override
    public long getDate() {
        // Set just below Long.MAX_VALUE, so it compares later than any realistic timestamp.
        return Long.MAX_VALUE - 1;
    }

    @Override
    public String getPinYinHeadChar() {
        return null;
    }
}
