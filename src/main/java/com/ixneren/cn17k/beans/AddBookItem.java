/*
 * A shelf tile for adding a book. create() titles it with the addbook string through
 * GlobalConstants' context, which must already be set.
 */
package com.ixneren.cn17k.beans;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.common.GlobalConstants;

/**
 * The add-book tile of the shelf; the same thing as AddShelftem.
 */
public class AddBookItem extends AddShelftem implements BookInfo {

    public AddBookItem(String title) {
        super(title);
    }

    public static AddBookItem create() {
        return new AddBookItem(GlobalConstants.getContext().getString(R.string.addbook));
    }
}
