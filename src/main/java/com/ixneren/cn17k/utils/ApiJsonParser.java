/*
 * Turns the server's JSON responses into app beans and back, mostly with org.json and in one case
 * with Gson through JsonBeanParser. Most responses share an envelope holding a code, where 0 means
 * success, and a data member. extractData unwraps that envelope and hands back the data text,
 * which parseBookStatus and parseVersionInfo parse again; the other parsers read the code
 * themselves, with their own success codes and defaults. How failure shows differs by method: some
 * throw UIErrorMsgException with a localized or server message, some let JSONException out, and
 * others return null or an empty collection. chaptersToJson and parseChapters use the same i/n
 * chapter layout, so a list survives a round trip.
 */
package com.ixneren.cn17k.utils;

import android.text.TextUtils;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.AdvertisementBean;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.cn17k.beans.BookDetail;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.EarnIntegralAddBean;
import com.ixneren.cn17k.beans.EarnIntegralBean;
import com.ixneren.cn17k.beans.InDomain;
import com.ixneren.cn17k.beans.MakeMoneyData;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.shelf.NameValue;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.update.UpgradeInfo;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonParser {

    private static final String logTag = ApiJsonParser.class.getSimpleName();

    /**
     * Unwraps the response envelope and returns data as text. For example, code 0 with data
     * {"bid":"1"} returns that object's JSON text, and code 3 with data "busy" throws with the
     * message "busy".
     */
    public static String extractData(String json) throws UIErrorMsgException {
        LogUtil.d(logTag, "base json:" + json);
        // Null and empty input get their own data-is-null message, which is kept apart from the
        // parse-error message.
        if (TextUtils.isEmpty(json)) {
            throw new UIErrorMsgException(StoragePaths.getApp().getString(
                    R.string.common_data_is_null));
        }
        // code==0,data的内容
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-numeric code falls back to -1, so an envelope without a code counts
            // as a failure.
            int code = jsonObject.optInt("code", -1);
            // The UIErrorMsgException thrown inside this block is not a JSONException, so the
            // catch below lets it through with the server text intact.
            if (code != 0) {
                // On failure the server's text rides in data; the null fallback tells an absent
                // data member apart from an empty one.
                String message = jsonObject.optString("data", null);
                if (null == message) {
                    message = StoragePaths.getApp().getString(
                            R.string.commom_data_parser_error);
                }
                throw new UIErrorMsgException(message);
            }
            // A nested object or array comes back as its JSON text for the caller to parse again,
            // and a missing data member gives an empty string, which callers read as "no result".
            return jsonObject.optString("data");

        } catch (JSONException e) {
            e.printStackTrace();
            throw new UIErrorMsgException(StoragePaths.getApp().getString(
                    R.string.commom_data_parser_error));
        }
    }

    /**
     * Writes chapters as {"data":[{"i":id,"n":name},...]}, the layout parseChapters reads back. A
     * null or empty list gives {"data":[]}.
     */
    public static String chaptersToJson(final List<Chapter> chapters) {
        JSONObject shelfJson = new JSONObject();
        JSONArray shelfChapterArray = new JSONArray();
        try {
            if (chapters != null && !chapters.isEmpty()) {
                for (Chapter chapter : chapters) {
                    JSONObject shelfChapterObject = new JSONObject();
                    shelfChapterObject.put("i", chapter.getId());
                    shelfChapterObject.put("n", chapter.getName());
                    shelfChapterArray.put(shelfChapterObject);
                }
            }
            shelfJson.put("data", shelfChapterArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shelfJson.toString();
    }

    /**
     * Never returns null: a null array gives an empty list. Missing scalar fields fall back to ""
     * or 0, but an element that is not an object throws JSONException to the caller.
     */
    private static List<AdvertisementData> parseAdvertisements(JSONArray array) throws JSONException {
        List<AdvertisementData> list = new ArrayList<AdvertisementData>();
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = array.getJSONObject(i);
                AdvertisementData data = new AdvertisementData();
                data.setAdvId(item.optString("advId"));
                data.setType(item.optInt("type"));
                data.setShowTime(item.optLong("showTime"));
                data.setShowChapterCount(item.optInt("showChapterCount"));
                data.setIsavailable(item.optInt("isavailable"));
                data.setInfo(item.optString("info"));

                // urlsdata is set only when the key is present and holds an array; otherwise the
                // setter is never called and the bean keeps its own default.
                if (item.has("urlsdata")) {
                    JSONArray urlArray = item.optJSONArray("urlsdata");
                    if (urlArray != null) {
                        List<AdvertisementUrl> urls = new ArrayList<AdvertisementUrl>();
                        int arrayLen = urlArray.length();
                        for (int j = 0; j < arrayLen; j++) {
                            AdvertisementUrl aUrl = new AdvertisementUrl();
                            JSONObject jObj = urlArray.getJSONObject(j);
                            aUrl.setImageUrl(jObj.optString("imageUrl"));
                            aUrl.setSdkId(jObj.optString("sdkId"));
                            aUrl.setImgcirculation(jObj.optInt("imgcirculation"));
                            aUrl.setAdurltype(jObj.optInt("adurltype"));
                            aUrl.setQuoteUrl(jObj.optString("quoteUrl"));
                            aUrl.setWeight(jObj.optInt("weight"));
                            urls.add(aUrl);
                        }
                        data.setUrlsdata(urls);
                    }
                }

                list.add(data);
            }
        }
        return list;
    }

    /**
     * Reads the chaptersToJson layout directly, with no code envelope. A missing data array or an
     * entry that is not an object becomes the parse-error UIErrorMsgException, and a missing i or
     * n becomes "".
     */
    public static List<Chapter> parseChapters(String json) throws UIErrorMsgException {
        JSONObject chapterData;
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            chapterData = new JSONObject(json);
            JSONArray array = chapterData.getJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Chapter chapter = new Chapter();
                    chapter.setId(object.optString("i"));
                    chapter.setName(object.optString("n"));
                    chapters.add(chapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new UIErrorMsgException(StoragePaths.getApp().getString(
                    R.string.commom_data_parser_error));
        }

        return chapters;
    }

    /**
     * Gets the data text through extractData, so envelope errors surface as UIErrorMsgException.
     * An empty data member returns null rather than a bean, and a missing type counts as 0.
     */
    public static BookDetail parseBookStatus(String json)
            throws UIErrorMsgException {

        BookDetail bookStatus = null;
        String dataJson = extractData(json);
        if (!TextUtils.isEmpty(dataJson)) {
            LogUtil.e("zp",dataJson);
            try {
                JSONObject jObject = new JSONObject(dataJson);
                bookStatus = new BookDetail();
                String bid = jObject.optString("bid");
                bookStatus.setBookId(bid);
                String ntime = jObject.optString("ntime");
                bookStatus.setNtime(ntime);

                int bookType = jObject.optInt("type", 0);
                bookStatus.setType(bookType);
                // only types 0 and 2 carry per-chapter status
                if (bookType == 0 || bookType == 2) {
                    JSONArray chapters = jObject.optJSONArray("chapters");
                    if (chapters != null && chapters.length() > 0) {
                        for (int i = 0; i < chapters.length(); i++) {
                            JSONObject chapter = chapters.getJSONObject(i);
                            String chapterId = chapter.optString("id");
                            // Entries with a missing or empty id are skipped, so every chapter key
                            // added is non-empty. A missing status is stored as 0.
                            if (TextUtils.isEmpty(chapterId)) {
                                continue;
                            }
                            int status = chapter.optInt("status");
                            bookStatus.addChapter(chapterId, status);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new UIErrorMsgException(StoragePaths.getApp().getString(
                        R.string.commom_data_parser_error));
            }
        }
        return bookStatus;
    }

    /**
     * Checks the envelope inline the way extractData does, but keeps data as an array. Null or
     * empty input returns an empty list instead of throwing.
     */
    public static List<ShelfItemBook> parseShelfBooks(String json)
            throws UIErrorMsgException {
        List<ShelfItemBook> shelfItemBooks = new ArrayList<ShelfItemBook>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject allJObject = new JSONObject(json);
                int code = allJObject.optInt("code", -1);
                if (code != 0) {
                    String message = allJObject.optString("data", null);
                    if (null == message) {
                        message = StoragePaths.getApp().getString(
                                R.string.commom_data_parser_error);
                    }
                    throw new UIErrorMsgException(message);
                }
                // code==0,data的内容
                JSONArray listArr = allJObject.getJSONArray("data");
                for (int i = 0; i < listArr.length(); i++) {
                    JSONObject jObject = (JSONObject) listArr.get(i);
                    ShelfItemBook book = new ShelfItemBook();
                    // bid is the only field read with getString, so one book without it fails the
                    // whole response with the parse-error message. The other fields fall back to
                    // "" or 0.
                    book.setBookId(jObject.getString("bid"));
                    book.setName(jObject.optString("bname"));
                    book.setNewChapterCount(jObject.optInt("newCount"));
                    // Times are read as numbers and then turned into text, so a missing or
                    // non-numeric value becomes "0" and 12345 becomes "12345".
                    book.setNtime(String.valueOf(jObject.optLong("ntime")));
                    book.setBtime(String.valueOf(jObject.optLong("btime")));
                    shelfItemBooks.add(book);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new UIErrorMsgException(StoragePaths.getApp().getString(
                        R.string.commom_data_parser_error));
            }
        }
        return shelfItemBooks;
    }

    /**
     * optInt without a fallback gives 0 for a missing code, so a response with no code counts as
     * success. Any other code returns null.
     */
    public static TimeInfo parseTimeConfig(String json)
            throws UIErrorMsgException {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.optInt("code") == 0) {
                TimeInfo info = new TimeInfo();
                String time = obj.optString("time");
                // An empty or missing time gives 1440, stored as is; otherwise the value is
                // multiplied by 60, so "30" becomes 1800. A non-numeric time makes Long.parseLong
                // throw NumberFormatException, which this catch does not convert.
                if (time == null || time.equals(""))
                    info.time = 1440;
                else
                    info.time = Long.parseLong(time) * 60;
                return info;
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new UIErrorMsgException(StoragePaths.getApp().getString(
                    R.string.commom_data_parser_error));
        }
    }

    /**
     * Maps type to status (default 0), des to message, url, version to versionName and vcode,
     * which is kept as text. It returns null when the data member is empty.
     */
    public static UpgradeInfo parseVersionInfo(String json) throws UIErrorMsgException {
        String dataJson = extractData(json);
        UpgradeInfo upgradeInfo = null;
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                JSONObject jsonObject = new JSONObject(dataJson);
                upgradeInfo = new UpgradeInfo();
                upgradeInfo.setStatus(jsonObject.optInt("type", 0));
                upgradeInfo.setMessage(jsonObject.optString("des"));
                upgradeInfo.setUrl(jsonObject.optString("url"));
                upgradeInfo.setVersionName(jsonObject.optString("version"));
                upgradeInfo.setVcode(jsonObject.optString("vcode"));
            } catch (JSONException e) {
                e.printStackTrace();
                throw new UIErrorMsgException(StoragePaths.getApp().getString(
                        R.string.commom_data_parser_error));
            }
        }
        return upgradeInfo;
    }

    /**
     * Returns null for empty input or any code other than "0". The code is compared as text;
     * optString turns a numeric 0 into "0". A missing autobuy on success gives "".
     */
    public static String parseAutoBuy(String json) throws UIErrorMsgException {
        String autobuy = null;
        if (TextUtils.isEmpty(json))
            return autobuy;
        try {
            JSONObject jo = new JSONObject(json);
            String code = jo.optString("code");
            if (code == null || !code.equals("0"))
                return autobuy;
            autobuy = jo.optString("autobuy");
        } catch (JSONException e) {
            throw new UIErrorMsgException(StoragePaths.getApp().getString(
                    R.string.commom_data_parser_error));
        }
        return autobuy;
    }

    /**
     * Returns the code as text without judging success, or null when the input or the code is
     * empty.
     */
    public static String parseCode(String json)
            throws UIErrorMsgException {
        if (TextUtils.isEmpty(json))
            return null;
        String code = null;
        try {
            JSONObject jo = new JSONObject(json);
            code = jo.optString("code");
            if (code == null || code.equals(""))
                return null;
        } catch (JSONException e) {
            throw new UIErrorMsgException(StoragePaths.getApp().getString(
                    R.string.commom_data_parser_error));
        }

        return code;
    }

    /**
     * Returns null for empty input, a missing code or any code other than "0". On "0" the pair's
     * name is "0" and its value is the url, which is "" when absent.
     */
    public static NameValue parseUrlResult(String json)
            throws UIErrorMsgException {
        if (TextUtils.isEmpty(json))
            return null;
        NameValue result = null;
        try {
            JSONObject jo = new JSONObject(json);
            String code = jo.optString("code");
            if (code == null || code.equals(""))
                return null;
            if (code.equals("0")) {
                String url = jo.optString("url");
                result = new NameValue();
                result.name = code;
                result.value = url;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new UIErrorMsgException(StoragePaths.getApp().getString(
                    R.string.commom_data_parser_error));
        }

        return result;
    }

    /**
     * Does no envelope check: code and errorMsg are copied onto the bean for the caller to
     * inspect. Malformed text throws JSONException to the caller.
     */
    public static AdvertisementBean parseAdvertisementBean(String json) throws JSONException {
        AdvertisementBean bean = new AdvertisementBean();
        JSONObject jo = new JSONObject(json);
        bean.setCode(jo.optInt("code"));
        bean.setErrorMsg(jo.optString("errorMsg"));
        bean.setCirculationTime(jo.optLong("circulationTime"));
        bean.setUid(jo.optInt("uid"));
        // optJSONArray gives null when data is missing or not an array; parseAdvertisements then
        // returns an empty list, so setData is always reached.
        JSONArray array = jo.optJSONArray("data");
        List<AdvertisementData> data = parseAdvertisements(array);
        if (data != null) {
            bean.setData(data);
        }
        return bean;
    }

    /**
     * Codes 0 and 2 build the same bean. Both code and the data object are read before branching,
     * so either one missing ends in null, as do empty input, any other code and any JSON failure.
     * A caller cannot tell these cases apart.
     */
    public static MakeMoneyData parseMakeMoneyData(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                int code = obj.getInt("code");
                JSONObject dataObj = obj.getJSONObject("data");
                if (code == 0) {
                    MakeMoneyData data = new MakeMoneyData();
                    data.setMsg(dataObj.optString("msg"));
                    data.setTodayEarn(dataObj.optString("todayEarn"));
                    data.setTotalEarn(dataObj.optString("totalEarn"));
                    // clickedAderts is required, and its absence falls through to null via the
                    // catch. Each element is cast to String.
                    JSONArray array = dataObj.getJSONArray("clickedAderts");
                    if (array != null) {
                        List<String> earnInfovals = new ArrayList<String>();
                        for (int k = 0; k < array.length(); k++) {
                            earnInfovals.add((String) array.get(k));
                            data.setClickedAderts(earnInfovals);
                        }
                        LogUtil.e("zpp", "praserresult======>>>>>" + data.toString());
                        return data;
                    }
                } else if (2 == code) {
                    MakeMoneyData data = new MakeMoneyData();
                    data.setMsg(dataObj.optString("msg"));
                    data.setTodayEarn(dataObj.optString("todayEarn"));
                    data.setTotalEarn(dataObj.optString("totalEarn"));

                    JSONArray array = dataObj.getJSONArray("clickedAderts");
                    if (array != null) {
                        List<String> earnInfovals = new ArrayList<String>();
                        for (int k = 0; k < array.length(); k++) {
                            earnInfovals.add((String) array.get(k));
                            data.setClickedAderts(earnInfovals);
                        }
                        LogUtil.e("zpp", "praserresult======>>>>>" + data.toString());
                        return data;
                    }
                }

            } catch (JSONException e1) {

                e1.printStackTrace();
            }

        }

        return null;
    }

    /**
     * Handles only code 0. The four header and footer strings and the three click arrays are all
     * read with throwing getters, so any one missing ends in the catch and returns null.
     */
    public static MakeMoneyData parseMakeMoneyDetail(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                int code = obj.getInt("code");
                JSONObject dataObj = obj.getJSONObject("data");
                if (code == 0) {
                    MakeMoneyData data = new MakeMoneyData();
                    data.setMsg(dataObj.optString("msg"));
                    data.setTodayEarn(dataObj.optString("todayEarn"));
                    data.setTotalEarn(dataObj.optString("totalEarn"));
                    data.appHeader = dataObj.getString("appHeader");
                    data.appFooter = dataObj.getString("appFooter");
                    data.linkHeader = dataObj.getString("linkHeader");
                    data.linkFooter = dataObj.getString("linkFooter");

                    JSONArray clickedAdverts = dataObj.getJSONArray("clickedAderts");
                    JSONArray clickedApp = dataObj.getJSONArray("clickedApp");
                    JSONArray clickedLink = dataObj.getJSONArray("clickedLink");
                    if (clickedAdverts != null) {
                        List<String> earnInfovals = new ArrayList<String>();
                        for (int k = 0; k < clickedAdverts.length(); k++) {
                            earnInfovals.add((String) clickedAdverts.get(k));
                        }
                        data.setClickedAderts(earnInfovals);
                    }
                    if (clickedApp != null) {
                        List<String> values = new ArrayList<String>();
                        for (int k = 0; k < clickedApp.length(); k++) {
                            values.add((String) clickedApp.get(k));
                        }
                        data.setClickedApp(values);
                    }
                    if (clickedApp != null) {
                        List<String> values = new ArrayList<String>();
                        for (int k = 0; k < clickedLink.length(); k++) {
                            values.add((String) clickedLink.get(k));
                        }
                        data.setClickedLink(values);
                    }
                    return data;

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        return null;
    }

    /**
     * The code defaults to -1 and data must be an object; crash, log, normal and validate fall
     * back to "". Every other case, including malformed JSON, returns null after printing.
     */
    public static InDomain parseDomain(String json) {
        LogUtil.d(logTag, "parseDomain: " + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code", -1);
                if (code == 0) {
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (dataJson != null) {
                        InDomain bookSourceDomain = new InDomain();
                        bookSourceDomain.setCrash(dataJson.optString("crash"));
                        bookSourceDomain.setLog(dataJson.optString("log"));
                        bookSourceDomain.setNormal(dataJson.optString("normal"));
                        bookSourceDomain.setValidate(dataJson.optString("validate"));
                        return bookSourceDomain;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Has three outcomes: null for empty input, an empty map for any code other than "0", and a
     * map with type and url keys on "0". Malformed JSON or a missing data object throws
     * JSONException to the caller.
     */
    public static Map<String, String> parseTypeUrlMap(String json) throws JSONException {
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(json)) {
            map = new HashMap<String, String>();

                JSONObject jo = new JSONObject(json);
                String code = jo.optString("code");
                if (TextUtils.isEmpty(code) || !code.equals("0")) {
                    return map;
                }
                JSONObject data = jo.getJSONObject("data");
                if (data != null) {
                    String type = data.optString("type");
                    String url = data.optString("url");
                    map.put("type", type);
                    map.put("url", url);
                }

        }
        return map;
    }

    /**
     * Although declared as Object, it returns an EarnIntegralBean: a default-built one for empty
     * input, or null when Gson fails.
     */
    public static Object parseEarnIntegralBean(String json) {
        return JsonBeanParser.parseBean(json, EarnIntegralBean.class);
    }

    /**
     * Code "0" gives a full bean, code "2" gives a bean carrying only msg, and any other code,
     * empty input or JSON failure gives null.
     */
    public static EarnIntegralAddBean parseEarnIntegralAdd(String json) {
        EarnIntegralAddBean addBean = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                String code = jo.optString("code");
                if (!TextUtils.isEmpty(code) && code.equals("0")) {
                    JSONObject data = jo.getJSONObject("data");
                    if (data != null) {
                        // All five strings and both arrays are read before the bean is created, so
                        // a missing field sends the JSONException to the catch and the result
                        // stays null rather than half-filled.
                        String datetime = data.getString("datatime");
                        String packageName = data.getString("packagename");
                        String todayEarn = data.getString("todayEarn");
                        String totalEarn = data.getString("totalEarn");
                        String msg = data.getString("msg");

                        JSONArray appclicked = data.getJSONArray("clickedApp");
                        JSONArray linkclicked = data.getJSONArray("clickedLink");
                        addBean = new EarnIntegralAddBean();
                        addBean.setDataTime(datetime);
                        addBean.setEarnApkName(packageName);
                        addBean.setTodayEarn(todayEarn);
                        addBean.setTotalEarn(totalEarn);
                        addBean.msg = msg;
                        if (appclicked != null) {
                            List<String> appList = new ArrayList<String>();
                            for (int k = 0; k < appclicked.length(); k++) {
                                appList.add((String) appclicked.get(k));
                            }
                            addBean.setClickedApp(appList);
                        }

                        if (linkclicked != null) {
                            List<String> linkList = new ArrayList<String>();
                            for (int k = 0; k < linkclicked.length(); k++) {
                                linkList.add((String) linkclicked.get(k));
                            }
                            addBean.setClickedLink(linkList);
                        }
                        return addBean;
                    }
                } else if (!TextUtils.isEmpty(code) && code.equals("2")) {
                    // The bean is created only after msg is read, so a code-2 response without msg
                    // also returns null.
                    JSONObject data = jo.getJSONObject("data");
                    if (data != null) {
                        String msg = data.getString("msg");
                        addBean = new EarnIntegralAddBean();
                        addBean.msg = msg;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return addBean;
    }

    /**
     * Result holder for parseTimeConfig: time is either 1440 or the server value times 60.
     */
    public static class TimeInfo {
        public long time;
    }
}
