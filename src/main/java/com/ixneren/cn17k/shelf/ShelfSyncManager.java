/*
 * Sends the shelf's book ids and their stored ntime values to the book-info URL in one POST. It
 * then parses the reply into ShelfItemBook entries that carry new-chapter counts and times.
 * BookInfoSyncService merges these into the stored rows.
 */
package com.ixneren.cn17k.shelf;

import android.text.TextUtils;

import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.network.UrlManager;
import com.ixneren.cn17k.utils.JSONHandle;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.network.ConnectUtil;
import com.ixneren.library.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 书架刷新所用的同步管理对象类
 */
public class ShelfSyncManager {

	private static final String TAG = ShelfSyncManager.class.getSimpleName();

	/**
	 * 获取17K书籍最新章节数的接口
	 * 
	 * @param shelfItems
	 * @return 新章节数列表，无返回数据时为null
	 */
	public List<ShelfItemBook> getBookNewChapterCount(List<ShelfItemBook> shelfItems) throws UIErrorMsgException,
			NetErrorException, IOException {
		// Builds a nested array such as [[10,1],[11,55]], where each entry is a book id and its
		// ntime. An empty ntime is sent as "1".
		StringBuilder idsBuilder = new StringBuilder("[");
		for (ShelfItemBook shelfItem : shelfItems) {
			idsBuilder.append("[").append(shelfItem.getBookId()).append(",")
			.append(TextUtils.isEmpty(shelfItem.getNtime())?"1":shelfItem.getNtime()).append("],");
		}

		// Strips the trailing comma after the last entry. With no books the last character is "[",
		// so the result is "[]".
		if (idsBuilder.charAt(idsBuilder.length() - 1) == ',') {
			idsBuilder.deleteCharAt(idsBuilder.length() - 1);
		}
		idsBuilder.append("]");

		NameValuePair params = new BasicNameValuePair("ids", idsBuilder.toString());

        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(1);
        nameValuePairList.add(params);

		LogUtil.e(TAG, "params"+nameValuePairList.toString());
		// The result stays null when the post returns null; the caller checks for null before
		// merging.
		String result = ConnectUtil.post(UrlManager.getBookInfoListUrl(), nameValuePairList);
		List<ShelfItemBook> list = null;
		if (result != null) {
			LogUtil.e(TAG, "result_back"+result);
			list =  JSONHandle.parseBookNewChapters(result);
		}
        return list;

	}


	/**
	 * 获取同步的配置信息
	 */
	public JSONHandle.SyncConfigData getSyncConfigData() throws UIErrorMsgException {
		UrlManager.getSyncConfigData();
		String result = "";
		return JSONHandle.parseUpdateSyncConfigData(result);
	}

}
