/*
 * Reacts to messages posted to ReadActivity on the given Looper by updating the activity's
 * download flag, banner visibility and read mode. User-change messages refresh downloadFlag.
 * Message 8203 decides whether the ad banner shows, using the chapter purchase map and the chapter
 * being read. Message 8202 applies a read mode to the open shelf book. The handler reads and
 * writes ReadActivity fields directly and takes the current reader from the FBReaderApp singleton
 * on each message.
 */
package com.ixneren.cn17k.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.MsgConstants;

import java.util.Map;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;

class ReadActivityHandler extends Handler {
    final ReadActivity activity;

    ReadActivityHandler (ReadActivity activity,Looper looper){
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Fetched once per message; it may be null, so each branch that uses it checks it first.
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        switch (msg.what) {
            case MsgConstants.MSG_USER_CHANGED:
                String changedUserFlag = (String) msg.obj;
                // Only a non-empty flag is replaced; while downloadFlag is null or empty, the new
                // value from msg.obj is ignored.
                if (!TextUtils.isEmpty(activity.downloadFlag)) {
                    activity.downloadFlag = changedUserFlag;
                }
                break;
            case MsgConstants.MSG_USER_UPDATED:
                String updatedUserFlag = (String) msg.obj;
                if (!TextUtils.isEmpty(activity.downloadFlag)) {
                    activity.downloadFlag = updatedUserFlag;
                }
                break;
            case 8203:
                if(activity.chapterInfo != null) {
                    Map<String, Integer> chapterBuyInfoMap = activity.getChapterInfo().getChapters();
                    boolean isShowAd = false;
                    if (chapterBuyInfoMap != null) {
                        // Type 1 chapter info shows the ad without looking at the current chapter.
                        if(activity.chapterInfo.getType() == 1) {
                            isShowAd = true;
                        } else if (fbReader != null && fbReader.Model != null && fbReader.Model.Book != null) {
                            M17kPlainTxtBook astroBook = (M17kPlainTxtBook) fbReader.Model.Book;
                            MTxtNovelReader reader = astroBook.getReader();
                            if (reader != null) {
                                Chapter readChapter = reader.getNowChapter();
                                if (readChapter != null) {
                                    // A chapter shows the ad when its id maps to 0 in the purchase
                                    // map; an absent id or any other value keeps the ad hidden.
                                    if (chapterBuyInfoMap.containsKey(readChapter.getId()) && chapterBuyInfoMap.get(readChapter.getId()) == 0) {
                                        isShowAd = true;
                                    }
                                }
                            }
                        }
                    }

                    // Flag "1" always hides the banner. Otherwise the banner follows isShowAd: for
                    // example, flag "0" with type 1 makes the banner visible, and a null purchase
                    // map leaves isShowAd false.
                    if (!TextUtils.isEmpty(activity.downloadFlag) && activity.downloadFlag.equals("1")) {
                        activity.getBannerView().setVisibility(View.GONE);
                    } else {
                        activity.getBannerView().setVisibility(isShowAd ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            case 8202:
                // msg.obj carries the mode as an Integer; it is later stored as the book's
                // auto-buy-next flag.
                int readMode = (Integer)msg.obj;
                if(fbReader != null && fbReader.Model != null && fbReader.Model.Book != null && fbReader.Model.Book.File != null && fbReader.Model.Book.File.getShelfBook() != null) {
                    ShelfItemBook shelfItemBook = fbReader.Model.Book.File.getShelfBook();
                    // Only Type_IxneRen shelf books take the mode. For any other book the
                    // message is dropped, and readMode and enabled keep their old values.
                    if (shelfItemBook != null && shelfItemBook.getBookType() == IBookbase.BookType.Type_IxneRen) {
                        activity.readMode = readMode;
                        activity.enabled = true;
                        shelfItemBook.setAutoBuyNextFlag(activity.readMode);
                    }
                }
                break;
            default:
                break;
        }
    }
}
