/*
 * Talks to the shelf endpoints through ConnectUtil. fetchUpdateInfo GETs the sync time
 * configuration. queryUpdates posts the local books' ids and ntime values and parses the server's
 * list of updated books with ApiJsonParser.
 */
package com.ixneren.cn17k.shelf;

import android.text.TextUtils;

import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.utils.ApiJsonParser;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.network.ConnectUtil;
import com.ixneren.library.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShelfUpdateClient {
    private static final String TAG = ShelfUpdateClient.class.getSimpleName();

    public static class NameValue {
        public String name;
        public String value;
    }

    /**
     * Fetches the sync time configuration from the server.
     *
     * @return the parsed time info, or null if the response is empty or the request fails
     * @throws UIErrorMsgException
     */
    public ApiJsonParser.TimeInfo fetchUpdateInfo() throws UIErrorMsgException {
        String urlAddress = ServerUrls.getShelfSyncTimeUrl();
        String response = "";
        try {
            response = ConnectUtil.get(urlAddress, "");
            if (!TextUtils.isEmpty(response)) {
                return ApiJsonParser.parseTimeConfig(response);
            }
        } catch (NetErrorException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Network and IO errors propagate to the caller; a null response gives a null result.
     */
    public List<ShelfItemBook> queryUpdates(List<ShelfItemBook> shelfs)
            throws UIErrorMsgException, NetErrorException, IOException {
        // Builds "[[bookId,ntime],...]"
        StringBuilder ids = new StringBuilder("[");
        for (ShelfItemBook t : shelfs) {
            // A missing ntime is sent as 1. Example: book 12 with no ntime and book 34 with ntime
            // 5 give [[12,1],[34,5]].
            ids.append("[").append(t.getBookId()).append(",").append(TextUtils.isEmpty(t.getNtime()) ? "1" : t.getNtime()).append("],");
        }
        // Removes the trailing comma. With no books the last character is '[', so the parameter
        // becomes [].
        if (ids.charAt(ids.length() - 1) == ',') {
            ids.deleteCharAt(ids.length() - 1);
        }
        ids.append("]");

        // 拼接参数
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);

        params.add(new BasicNameValuePair("ids", ids.toString()));

        LogUtil.e(TAG, "params" + params.toString());
        String result = ConnectUtil.post(ServerUrls.getBookshelfUrl(), params);
        if (result == null) {
            return null;
        }
        LogUtil.e(TAG, "result_back"+result);
        return ApiJsonParser.parseShelfBooks(result);
    }

}
