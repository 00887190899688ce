/*
 * Main-looper handler that applies MessageCenter and shelf messages to the fragment's shared books
 * list. Each case casts msg.obj to the type its sender puts there, edits the list, re-sorts
 * through refreshShelf when the order may change, and calls refreshDataSet so the adapter sees the
 * result. Sync outcomes also close the pull-to-refresh indicator, and message 24576 installs the
 * shelf ad at the top of the list.
 */
package com.ixneren.cn17k.bookshelf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.adview.ADVShowData;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.BookInfo;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.shelf.ShelfCache;
import com.ixneren.library.pulltorefresh.PullToRefreshBase;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class ShelfHandler extends Handler {

    final BookShelfFragment fragment;

    ShelfHandler(BookShelfFragment fragment, Looper mainLooper) {
        super(mainLooper);
        this.fragment =fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        ShelfItemBook itemBook;
        switch (what) {
            case MsgConstants.MSG_FINISHED_DOWNLOAD_TASK_FAILED: // download error
                // The obj is a string array whose second element is shown as the toast text.
                String[] results = (String[]) msg.obj;
                ToastUtil.show(results[1]);
                fragment.refreshShelf(false);
                fragment.refreshDataSet();
                break;
            case MsgConstants.MSG_FINISHED_DOWNLOAD_TASK: // download finished
                String[] msgData = (String[]) msg.obj;
                // Removes queued copies of this message that carry the same obj instance, so one
                // finished task shows its toast once.
                removeMessages(MsgConstants.MSG_FINISHED_DOWNLOAD_TASK, msg.obj);
                LogUtil.d("DownloadService", "finish download task ok:" + msgData[1]);
                ToastUtil.show(fragment.getString(R.string.common_brackets_head) + msgData[1] + fragment.getString(R.string.toast_down_succeed));
                fragment.refreshShelf(false);
                fragment.refreshDataSet();
                break;
            case MsgConstants.MSG_UI_SHELF_ADD_SHELF_ITEM: // book added
                itemBook = (ShelfItemBook) msg.obj;
                if (itemBook != null) {
                    // contains relies on ShelfItemBook equality, so a book already listed is not
                    // added twice.
                    if (!fragment.books.contains(itemBook)) {
                        fragment.books.add(itemBook);
                        fragment.refreshShelf(true);
                        fragment.refreshDataSet();
                    }
                }
                break;
            case MsgConstants.MSG_NEW_DOWNLOAD_TASK: // refresh book list
                fragment.refreshShelf(false);
                fragment.refreshDataSet();
                break;
            case MsgConstants.MSG_UPDATE_DOWNLOAD_STATE: // refresh data set
                fragment.refreshDataSet();
                break;
            case MsgConstants.MSG_UI_SHELF_DELETE_SHELFTIEM: // books removed
                List<ShelfItemBook> books = (List<ShelfItemBook>) msg.obj;
                if (books != null) {
                    // Removal also relies on equality, and the list is re-sorted even when obj is
                    // null.
                    fragment.books.removeAll(books);
                }
                fragment.refreshShelf(true);
                fragment.refreshDataSet();
                break;
            case MsgConstants.MSG_UI_SHELF_SYNC_SUCCESS: // refresh complete
            case MsgConstants.MSG_UI_SHELF_SYNC_MANUAL_SUCCESS: // refresh complete, with success toast
                // A null or empty group keeps the current list, and the refresh indicator is
                // closed either way.
                List<ShelfItemBook> group = ShelfCache.getInstance().getShelfGroup();
                if (group != null && !group.isEmpty()) {
                    // Locks on the list object itself while replacing its contents, as the ad case
                    // does.
                    synchronized (fragment.books) {
                        fragment.books.clear();
                        fragment.books.addAll(group);
                        fragment.refreshShelf(true);
                        if (fragment.advData != null) {
                            // The ad goes back in after the sort so it stays first.
                            fragment.books.add(0, fragment.advData);
                        }
                        fragment.refreshDataSet();
                    }
                }
                if (msg.what == MsgConstants.MSG_UI_SHELF_SYNC_MANUAL_SUCCESS) {
                    ToastUtil.showOnUi(fragment.getString(R.string.common_referash_succeed));
                }
                fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                fragment.listView.onRefreshComplete();

                break;
            case MsgConstants.MSG_UI_SHELF_MANUAL_SYNC_NO_UPDATE: // refresh without updates
                ToastUtil.showOnUi(fragment.getString(R.string.toast_no_update));
                fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                fragment.listView.onRefreshComplete();
                break;
            case MsgConstants.MSG_RV3_UI_SHELF_UPDATE_BOOK_READ_INFO_ITEM: // book read progress changed
                itemBook = (ShelfItemBook) msg.obj;
                // The listed instance is updated in place from the message's copy, taking the last
                // read date from getDate along with the read percent and new chapter count, then
                // re-sorted because the read time may have changed.
                if (fragment.books.contains(itemBook)) {
                    ShelfItemBook shelfItem = (ShelfItemBook) fragment.books.get(fragment.books.indexOf(itemBook));
                    shelfItem.setLastReadDate(itemBook.getDate());
                    shelfItem.setReadPercent(itemBook.getReadPercent());
                    shelfItem.setNewChapterCount(itemBook.getNewChapterCount());
                    fragment.refreshShelf(true);
                    fragment.refreshDataSet();
                }
                break;
            case MsgConstants.MSG_CALL_MAIN_TO_DONWLOAD: // start online download
                Object obj = msg.obj;
                // A null obj or an object of any other type is ignored.
                if (null != obj && obj instanceof ShelfItemBook) {
                    fragment.downloadBook((ShelfItemBook) obj);
                }
                break;
            // Also sent by initView with an ad that was already fetched.
            case 24576: // shelf advertisement
                fragment.advData = (AdvertisementData) msg.obj;
                if (null != fragment.advData) {
                    // Earlier ads are collected first and removed after the loop, because removing
                    // inside the for-each would throw ConcurrentModificationException; the new ad
                    // then takes index 0, leaving one ad in the list.
                    List<BookInfo> oldAds = new ArrayList<>();
                    synchronized (fragment.books) {
                        for (BookInfo book:fragment.books) {
                            if (book instanceof AdvertisementData){
                                oldAds.add(book);
                            }
                        }
                        fragment.books.removeAll(oldAds);
                        if (fragment.advData != null){
                            fragment.books.add(0,fragment.advData);
                            fragment.refreshDataSet();
                        }
                    }
                }
                // A null obj clears advData and leaves the list unchanged; the show log is sent
                // only when ADVShowData has data for this ad id.
                String[] data = fragment.advData != null ? ADVShowData.getData(fragment.advData.getAdvId()) : null;
                if (null != data) {
                    StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], fragment.advData.getAdvId(), "Native"));
                    LogUtil.e("ShelfAdv", "ShelfBookItemView init show id :  " + fragment.advData.getAdvId() + "22222222222222222");
                }
                break;
            default:
                break;
        }
    }
}
