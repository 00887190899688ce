/*
 * Saves one or more books to the local shelf table through the DoWorkTask lifecycle. doWork runs
 * the database work and reports each book with publishMyProgress. doMyProgress receives those
 * reports, shows a toast and broadcasts each newly stored book. doSuccess or doFailed then passes
 * the outcome to the optional callback. A book whose id is already in the table is reported but
 * not written again.
 */
package com.ixneren.cn17k.shelf;

import android.app.Activity;
import android.os.Message;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.db.DataHelper;
import com.ixneren.cn17k.utils.DoWorkTask;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.utils.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加书架任务
 */
public class AddShelfBookTask extends DoWorkTask {
    /**
     * Holds every book given to any constructor; doSuccess passes this same list to the callback,
     * including books that were already on the shelf.
     */
    private List<ShelfItemBook> mBooks = new ArrayList<ShelfItemBook>();
    private doAddActionCallBack mCallBack;

    /**
     * Only affects books already on the shelf; a newly added book always gets its toast.
     */
    private boolean mNotifyUI = true;

    public AddShelfBookTask(Activity ctx, ShelfItemBook book) {
        super(ctx, ctx.getString(R.string.toast_being_added_shelf));
        mBooks.add(book);
        mCallBack = null;
    }

    /**
     * The isClient flag is only passed through to the DoWorkTask constructor; notifyUI keeps its
     * default of true.
     */
    public AddShelfBookTask(Activity ctx, ShelfItemBook book, boolean isClient, doAddActionCallBack callBack){
        super(ctx, ctx.getString(R.string.toast_being_added_shelf),isClient);
        mBooks.add(book);
        mCallBack = callBack;
    }

    /**
     * @param notifyUI 书籍已在书架中时是否提示
     */
    public AddShelfBookTask(Activity ctx, ShelfItemBook book, doAddActionCallBack callBack, boolean notifyUI) {
        super(ctx, ctx.getString(R.string.toast_being_added_shelf));
        mBooks.add(book);
        this.mNotifyUI = notifyUI;
        mCallBack = callBack;
    }
    /**
     * The list's entries are copied into mBooks, and notifyUI stays true.
     */
    public AddShelfBookTask(Activity ctx, List<ShelfItemBook> books, doAddActionCallBack callBack) {
       super(ctx, ctx.getString(R.string.toast_being_added_shelf));
       mBooks.addAll(books);
       mCallBack = callBack;
    }

    /**
     * Delegates with notifyUI set to true.
     */
    public AddShelfBookTask(Activity ctx, ShelfItemBook book, doAddActionCallBack callBack) {
        this(ctx, book, callBack, true);
    }

    /**
     * Adds the opening and closing title marks only where the name lacks them, then appends the
     * success text. For example, "Foo" becomes the name wrapped in both marks plus that text,
     * while a name that already starts and ends with the marks is kept as is.
     */
    private String getSuccTipsMsg(String name) {
        StringBuffer tipMsg = new StringBuffer();
        if (name == null || !name.startsWith("\u300a")) {
            tipMsg.append("\u300a");
        }
        tipMsg.append(name);
        if (name == null || !name.endsWith("\u300b")) {
            tipMsg.append("\u300b");
        }
        tipMsg.append(GlobalConstants.getContext().getString(R.string.toast_add_shelf_succeed));
        return tipMsg.toString();
    }

    @Override
    protected boolean doWork(Object... params) throws UIErrorMsgException {
        DataHelper helper = GlobalConstants.getContext().getDataHelper();
        try {
            boolean isExist = false;
            String tipMsg = "";
            boolean hasAddChineseBook = false; // 是否添加过17k书籍
            for (ShelfItemBook book : mBooks) {
                // An existing row is left untouched, but a message is still built, because
                // doMyProgress may toast it when mNotifyUI is set.
                if (helper.getShelfDao().idExists(book.getBookId())) {
                    isExist = true;
                    tipMsg = getSuccTipsMsg(book.getName());
                }else {
                    isExist = false;

                    tipMsg = getSuccTipsMsg(book.getName());
                    // New rows get both the last-read time and the added-to-shelf time from the
                    // current clock.
                    book.setLastReadDate(System.currentTimeMillis());
                    book.setAddShelfDate(System.currentTimeMillis());
                    helper.getShelfDao().createOrUpdate(book);

                    if (book.getBookType() == IBookbase.BookType.Type_IxneRen) {
                        hasAddChineseBook = true;
                    }
                }
                // The three values must stay in this order, because doMyProgress reads them back
                // by position and casts them.
                publishMyProgress(isExist, book, tipMsg);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void doMyProgress(Object... values) {
        Boolean isExist = (Boolean) values[0];
        ShelfItemBook book = (ShelfItemBook) values[1];
        String tipMsg = (String) values[2];

        if (isExist) {
            if (mNotifyUI) {
                ToastUtil.showOnUi(tipMsg);
            }
        } else {
            // Other screens learn of the new shelf entry through this broadcast; the book itself
            // rides in the message's obj field.
            Message msg = Message.obtain(null, MsgConstants.MSG_UI_SHELF_ADD_SHELF_ITEM, book);
            MessageCenter.broadcast(msg);
            ToastUtil.showOnUi(tipMsg);
        }
    }

    @Override
    protected void doSuccess() {
        if (mCallBack != null) {
            mCallBack.doAddOk(mBooks);
        }
    }

    @Override
    protected void doFailed(String tipMsg) {
        // The message text comes from DoWorkTask, which decides when the failure path runs.
        if (mCallBack != null) {
            mCallBack.doAddError(tipMsg);
        }
    }

    public interface doAddActionCallBack {
        public void doAddOk(List<ShelfItemBook> books);
        public void doAddError(String err);
    }
}
