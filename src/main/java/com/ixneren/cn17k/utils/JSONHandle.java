/*
 * Turns server JSON responses into app beans, and one chapter list back into JSON. Most responses
 * share an envelope of a numeric "code" plus "data"; handleBaseJson unwraps it for the
 * charged-volume and upgrade parsers, while parseBookNewChapters repeats the check inline to read
 * "data" as an array, and parseUpdateSyncConfigData uses an "error_code" field instead. A
 * JSONException in the parsers is rethrown as UIErrorMsgException with a localized message from
 * GlobalConstants.getContext(). getJSONDownloadChapters and getDownloadChapter read and write the
 * same layout, a "data" array of objects keyed "i" and "n".
 */
package com.ixneren.cn17k.utils;

import android.text.TextUtils;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ChargedVolumeBean;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.update.UpgradeInfo;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHandle {
    private static final String TAG = JSONHandle.class.getSimpleName();

    /**
     * code != 0 的时候就是出错了，解析返回值，如果出错，抛出带错误信息的异常
     *
     * @param jsonStr
     * @return "data" 字段的内容
     * @throws UIErrorMsgException
     */
    public static String handleBaseJson(String jsonStr) throws UIErrorMsgException {
        // A missing "code" defaults to -1 and so counts as an error. On success a missing "data"
        // returns an empty string, not null; on error the "data" text becomes the message, so
        // {"code":3,"data":"no book"} throws with "no book".
        LogUtil.d(TAG, "base json:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            throw new UIErrorMsgException(GlobalConstants.getContext().getString(R.string.common_data_is_null));
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            int code = json.optInt("code", -1);
            if (code == 0) {
                // 实际数据在“data”字段中
                return json.optString("data");
            } else {
                String msg = json.optString("data", null);
                if (msg == null) {
                    msg = GlobalConstants.getContext().getString(R.string.commom_data_parser_error);
                }
                // Thrown inside the try but not a JSONException, so it passes through the catch
                // unchanged.
                throw new UIErrorMsgException(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new UIErrorMsgException(GlobalConstants.getContext().getString(R.string.commom_data_parser_error));
        }
    }

    /**
     * Expects a bare object holding a "data" array, with no "code" check; a missing or non-array
     * "data", or a non-object element, raises the parse-error exception, and entries lacking "i"
     * or "n" get empty strings.
     */
    public static List<Chapter> getJSONDownloadChapters(String json) throws UIErrorMsgException {
        List<Chapter> chapterList = new ArrayList<Chapter>();
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray array = jObj.getJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Chapter chapter = new Chapter();
                    String id = o.optString("i");
                    chapter.setId(id);
                    String name = o.optString("n");
                    chapter.setName(name);
                    chapterList.add(chapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new UIErrorMsgException(GlobalConstants.getContext().getString(R.string.commom_data_parser_error));
        }
        return chapterList;
    }

    /**
     * Builds the layout getJSONDownloadChapters reads; a null or empty list gives {"data":[]}. A
     * null id or name drops its key, since JSONObject.put removes a key for a null value, and a
     * JSONException is only printed, so the text may lack "data".
     */
    public static String getDownloadChapter(List<Chapter> chapters) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            if (chapters != null && chapters.isEmpty() == false) {
                for (Chapter chapter : chapters) {
                    JSONObject jsonChapter = new JSONObject();
                    jsonChapter.put("i", chapter.getId());
                    jsonChapter.put("n", chapter.getName());
                    jsonArray.put(jsonChapter);
                }
            }
            json.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static ChargedVolumeBean parseChargedVolumeListByJson(String jsonStr) throws UIErrorMsgException {
        // Throws for an error envelope; a successful response with empty "data" makes this method
        // return null rather than a bean.
        String JStr = JSONHandle.handleBaseJson(jsonStr);
        ChargedVolumeBean bean = null;
        if (!TextUtils.isEmpty(JStr)) {
            try {
                JSONObject j = new JSONObject(JStr);
                bean = new ChargedVolumeBean();
                bean.setBookId(j.optString("bid"));
                bean.setNtime(j.optString("ntime"));
                // A missing "type" counts as 0, so the chapter list is still read.
                int type = j.optInt("type", 0);
                bean.setType(type);
                // 只有 type 为 0 或 2 时才读取章节列表
                if (type == 0 || type == 2) {
                    JSONArray arr = j.optJSONArray("chapters");
                    if (arr != null && arr.length() > 0) {
                        JSONObject item;
                        String id;
                        for (int i = 0; i < arr.length(); i++) {
                            item = arr.getJSONObject(i);
                            id = item.optString("id");
                            // Entries without an id are skipped; a missing "status" is stored as
                            // 0.
                            if (!TextUtils.isEmpty(id))
                                bean.addChapter(id, item.optInt("status"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new UIErrorMsgException(GlobalConstants.getContext().getString(R.string.commom_data_parser_error));
            }
        }

        return bean;
    }

    /**
     * Unlike the other envelope parsers, empty input returns an empty list instead of throwing.
     */
    public static List<ShelfItemBook> parseBookNewChapters(String json) throws UIErrorMsgException {
        List<ShelfItemBook> books = new ArrayList<ShelfItemBook>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject j = new JSONObject(json);
                int code = j.optInt("code", -1);
                if (code != 0) {
                    String msg = j.optString("data", null);
                    if (msg == null) {
                        msg = GlobalConstants.getContext().getString(R.string.commom_data_parser_error);
                    }
                    throw new UIErrorMsgException(msg);
                }
                // If "data" is missing or not an array, getJSONArray throws and the parse-error
                // message is used.
                JSONArray array = j.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    ShelfItemBook book = new ShelfItemBook();
                    // Only "bid" is required: getString throws when it is missing, which fails the
                    // whole list; the times are read as longs, so a missing one is stored as "0".
                    book.setBookId(object.getString("bid"));
                    book.setName(object.optString("bname"));
                    book.setNewChapterCount(object.optInt("newCount"));
                    book.setNtime(String.valueOf(object.optLong("ntime")));
                    book.setBtime(String.valueOf(object.optLong("btime")));
                    books.add(book);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new UIErrorMsgException(GlobalConstants.getContext().getString(R.string.commom_data_parser_error));
            }
        }
        return books;
    }

    /**
     * A missing "error_code" counts as 0, that is success, while any nonzero code returns null
     * without throwing.
     */
    public static SyncConfigData parseUpdateSyncConfigData(String json) throws UIErrorMsgException {
        SyncConfigData configData = null;
        try {
            JSONObject jobj = new JSONObject(json);
            int errorCode = jobj.optInt("error_code");
            if (errorCode == 0) {
                configData = new SyncConfigData();
                // Both intervals default to 24 * 60 = 1440 when their field is absent.
                configData.expireDataSyncInterval = jobj.optLong("expired_data_sync_interval", 24 * 60);
                configData.shelfSyncInterval = jobj.optLong("shelf_sync_interval", 24 * 60);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new UIErrorMsgException(GlobalConstants.getContext().getString(R.string.commom_data_parser_error));
        }
        return configData;
    }

    /**
     * Plain holder for the two intervals filled by parseUpdateSyncConfigData.
     */
    public static class SyncConfigData {
        public long expireDataSyncInterval;
        public long shelfSyncInterval;
    }

    /**
     * Empty "data" returns null, a missing "type" gives status 0, and absent strings become empty
     * strings.
     */
    public static UpgradeInfo parseUpgradeInfo(String jsonStr) throws UIErrorMsgException {
        UpgradeInfo info = null;
        String data = JSONHandle.handleBaseJson(jsonStr);

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject j = new JSONObject(data);
                info = new UpgradeInfo();
                info.setStatus(j.optInt("type", 0));
                info.setMessage(j.optString("des"));
                info.setUrl(j.optString("url"));
                info.setVersionName(j.optString("version"));
            } catch (JSONException e) {
                e.printStackTrace();
                throw new UIErrorMsgException(GlobalConstants.getContext().getString(R.string.commom_data_parser_error));
            }
        }

        return info;
    }
}
