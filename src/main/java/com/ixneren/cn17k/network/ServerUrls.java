/*
 * Builds every server endpoint address by joining a route onto a base read from the private
 * url_settings preferences, falling back to built-in debug or release defaults when nothing is
 * stored. saveDomains fills that store from a server-supplied domain set, so later getters pick up
 * new bases without a restart. Several getters also append query parameters. It also assembles the
 * device-description objects, URL-encoding their text fields. The preferences are fetched when the
 * class is first used, so the application returned by StoragePaths.getApp must already exist at
 * that point.
 */
package com.ixneren.cn17k.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.beans.InDomain;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.encrypt.DeviceInfo;
import com.ixneren.library.BaseApplication;
import com.ixneren.library.utils.AndroidUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServerUrls {

    /**
     * Holds the keys normal, crash, log and validate; saveDomains writes them and the base-address
     * getters read them.
     */
    private static SharedPreferences prefs = StoragePaths.getApp().getSharedPreferences("url_settings", Context.MODE_PRIVATE);

    public static String getReaderDownloadUrl() {
        return getNormalUrl("book/downloadForReader");
    }

    public static String getInstallAppAdvertUrl() {
        return getNormalUrl("advert/getInstallAppAdvert");
    }

    public static String getInstallAppKbUrl() {
        return getNormalUrl("user/installAppGetKb");
    }

    /**
     * A stored validate base wins. An empty or missing value falls back to the debug or release
     * default, and a missing trailing slash is appended so the route added by getValidateUrl joins
     * cleanly.
     */
    private static String getValidateBaseUrl() {
        String result = prefs.getString("validate", null);
        if (TextUtils.isEmpty(result))
            result = StoragePaths.getApp().isDebug() ? "http://validate-test.novel.example/" : "http://validate.novel.example/";//校验接口的地址不同
        if (!result.endsWith("/"))
            result += "/";
        return result;
    }

    /**
     * Same fallback-and-slash rule as the other base getters, but with one default for debug and
     * release alike.
     */
    public static String getLogUrl() {
        String result = prefs.getString("log", null);
        if (TextUtils.isEmpty(result))
            result = "http://log.novel.example/";
        if (!result.endsWith("/"))
            result += "/";
        return result;
    }

    /**
     * 付费章节列表
     *
     * @param bookId 书籍id
     * @param start  起始位置
     * @param count  列表大小
     * @return url
     */
    public static String getPayChapterUrl(String bookId, int start, int count) {
        // The query always starts with bid. position is added only when start >= 0 and count only
        // when count > 0, so bookId 9, start 0, count 0 yields ?bid=9&position=0 with no count.
        StringBuffer sb = new StringBuffer(getNormalUrl("bookmallinterface/obtainpaychapter"));
        sb.append("?bid=").append(bookId);
        if (start >= 0) {
            sb.append("&position=").append(start);
        }
        if (count > 0) {
            sb.append("&count=").append(count);
        }
        return sb.toString();
    }

    public static String getBookCategoryUrlSimple(String bid, String ntime) {

        // Passing -1 for both paging values leaves only bid and, when non-empty, ntime in the
        // query.
        return getBookCategoryUrl(bid, ntime, -1, -1);
    }

    public static String getBookCategoryUrl(String bid, String ntime, int start, int count) {

        // Unlike getPayChapterUrl, a zero count is kept (count >= 0) and the offset goes out as
        // start. For example, start 0 and count 0 give &start=0&count=0.
        StringBuffer sb = new StringBuffer(getNormalUrl("bookmallinterface/bookcategory"));
        sb.append("?bid=").append(bid);
        if (!TextUtils.isEmpty(ntime)) {
            sb.append("&ntime=").append(ntime);
        }
        if (start >= 0) {
            sb.append("&start=").append(start);
        }
        if (count >= 0) {
            sb.append("&count=").append(count);
        }
        return sb.toString();
    }

    public static void saveDomains(InDomain domain) {
        // A null domain changes nothing. Each non-empty field is trimmed and committed on its own,
        // and an empty field leaves the previously stored base untouched, so a partial domain set
        // updates only the bases it names.
        if (domain != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (!TextUtils.isEmpty(domain.getNormal())) {
                editor.putString("normal", domain.getNormal().trim()).commit();
            }
            if (!TextUtils.isEmpty(domain.getCrash())) {
                editor.putString("crash", domain.getCrash().trim()).commit();
            }
            if (!TextUtils.isEmpty(domain.getLog())) {
                editor.putString("log", domain.getLog().trim()).commit();
            }
            if (!TextUtils.isEmpty(domain.getValidate())) {
                editor.putString("validate", domain.getValidate().trim()).commit();
            }
        }
    }

    public static boolean isUserDetailUrl(String url) {
        return isSameUrlIgnoreQuery(url, getUserDetailUrl());
    }

    public static String getCrashUrl() {
        String result = prefs.getString("crash", null);
        // This default has no trailing slash; the check below supplies it.
        if (TextUtils.isEmpty(result))
            result = "http://log.novel.example";
        if (!result.endsWith("/"))
            result += "/";
        return result;
    }

    public static String getFinishedReadingUrl(String bookid) {

        // The query is attached before getNormalUrl prepends the base, giving base + route +
        // ?bookid=value.
        StringBuffer sb = new StringBuffer("bookmallinterface/finishedReading");
        sb.append("?bookid=").append(bookid);
        return getNormalUrl(sb.toString());

    }

    public static String getSubscribeUrl(String bookId, String chapterId) {
        // If either id is empty, the bare route is returned with no parameters; otherwise both ids
        // are appended unencoded.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
            return getNormalUrl("user/baoyue");
        } else {
            return getNormalUrl("user/baoyue?bookid=" + bookId + "&chapterid=" + chapterId);
        }
    }

    public static String getChapterUrl() {
        return getNormalUrl("user/getChapter");
    }

    private static String getNormalUrl(String route) {
        // Every route-based getter goes through here. A stored normal base overrides the debug or
        // release default, and a stored base without a trailing slash gets one before the route is
        // joined on.
        String result = prefs.getString("normal", null);
        if (TextUtils.isEmpty(result))
            result = StoragePaths.getApp().isDebug() ? "http://api-test.novel.example/" : "http://api.novel.example/";
        if (!result.endsWith("/"))
            result += "/";
        return result + route;
    }

    private static boolean isSameUrlIgnoreQuery(String url1, String url2) {

        boolean result = false;
        if (!TextUtils.isEmpty(url1) && !TextUtils.isEmpty(url2)) {
            url1 = url1.toLowerCase();
            if (url1.startsWith("http://")) {
                url1 = url1.substring("http://".length());
            }
            int p1 = url1.indexOf("?");
            if (p1 != -1) {
                url1 = url1.substring(0, p1);
            }

            url2 = url2.toLowerCase();
            if (url2.startsWith("http://")) {
                url2 = url2.substring("http://".length());
            }
            int p2 = url2.indexOf("?");
            if (p2 != -1) {
                url2 = url2.substring(0, p2);
            }

            result = url1.equals(url2);
        }
        return result;
    }

    public static String getLoginUrl() {
        return getNormalUrl("user/userLogin2");
    }

    public static String getPaySuccessUrl() {

        // A fixed address that ignores both the stored validate base and the debug flag.
        return "http://validate.novel.example/dx17k!dxSuccess.xhtml";
    }

    public static String getBookshelfUrl() {
        return getNormalUrl("bookmallinterface/bookshelf");
    }

    /**
     * 获得书架同步时间
     */
    public static String getShelfSyncTimeUrl() {
        return getNormalUrl("bookmallinterface/getShelfSyncTime");
    }

    public static String getBookCategoryListUrl() {

        return getNormalUrl("book/bookCategoryList");
    }

    public static String getRankingUrl() {

        return getNormalUrl("bookmall/channelsingle?prefix=paihang&channelId=25");
    }


    public static String getChannelMfUrl() {

        return getNormalUrl("bookmall/channelmf");
    }

    public static String getChannelUrl() {

        return getNormalUrl("bookmall/channel");
    }

    public static String getSearchUrl() {
        return getNormalUrl("user/toSearch");
    }

    public static String getUserIndexUrl() {

        return getNormalUrl("user/userIndex");
    }

    public static String getCheckVersionUrl() {

        return getNormalUrl("user/checkVersion");
    }

    public static String getHelpUrl() {

        return getNormalUrl("user/shiyongbangzhu");
    }

    public static String getValidateUrl() {
        // After the validate base it adds the page, v set to the app version name and the fixed n
        // value; version 1.2 gives validate!validateData.xhtml?v=1.2&n=17kcn.
        StringBuffer sb = new StringBuffer();
        sb.append(getValidateBaseUrl());
        sb.append("validate!validateData.xhtml?");
        sb.append("v=").append(StoragePaths.getApp().getVersionName());
        sb.append("&n=17kcn");
        return sb.toString();
    }

    public static DeviceInfo buildDeviceInfo() {

        // Fields are set in order inside one try block. If an encoding call threw, the remaining
        // setters would be skipped and a partly filled object returned.
        DeviceInfo config = new DeviceInfo();
        try {
            config.setUid(AccountManager.getInstance().getUid());
            config.setCnId(BaseApplication.getApplication().getCnid());
            config.setAppname("17kcn");
            config.setBrand(URLEncoder.encode(AndroidUtil.getBrand(), "utf-8"));
            config.setPlatform("android");
            config.setMac(URLEncoder.encode(AndroidUtil.getMacAddress(), "UTF-8"));
            // This call uses the one-argument encode overload, which takes the platform default
            // charset instead of an explicit UTF-8.
            config.setCnName(URLEncoder.encode(BaseApplication.getApplication().getUmeng()));
            config.setVerCode(BaseApplication.getApplication().getVersion());
            config.setOscode(AndroidUtil.getOsCode() + "");
            config.setVersion(BaseApplication.getApplication().getVersionName());
            config.setModel(URLEncoder.encode(AndroidUtil.getModel(), "utf-8"));
            config.setPkgName(BaseApplication.getApplication().getPackageName());
            config.setImei(AndroidUtil.getImei());
            config.setImsi(AndroidUtil.getImsi());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return config;
    }

    public static DeviceInfo buildDeviceInfoForTest() {

        // Same fields as buildDeviceInfo except that no uid is set and the imei differs on every
        // call.
        DeviceInfo config = new DeviceInfo();
        try {
            config.setCnId(BaseApplication.getApplication().getCnid());
            config.setAppname("17kcn");
            config.setBrand(URLEncoder.encode(AndroidUtil.getBrand(), "utf-8"));
            config.setPlatform("android");
            config.setMac(URLEncoder.encode(AndroidUtil.getMacAddress(), "UTF-8"));
            config.setCnName(URLEncoder.encode(BaseApplication.getApplication().getUmeng()));
            config.setVerCode(BaseApplication.getApplication().getVersion());
            config.setOscode(AndroidUtil.getOsCode() + "");
            config.setVersion(BaseApplication.getApplication().getVersionName());
            config.setModel(URLEncoder.encode(AndroidUtil.getModel(), "utf-8"));
            config.setPkgName(BaseApplication.getApplication().getPackageName());
            // Prefixing test and appending the current time in milliseconds makes each call's
            // value distinct from the real imei and from earlier calls.
            config.setImei("test" + AndroidUtil.getImei() + System.currentTimeMillis());
            config.setImsi(AndroidUtil.getImsi());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return config;
    }

    /***
     * 获取自动购买设置
     */
    public static String getAutoBuyUrl() {

        return getNormalUrl("bookmallinterface/getAutoBuy");
    }

    /***
     * 修改自动购买设置
     */
    public static String getModifyAutoBuyUrl() {

        return getNormalUrl("bookmallinterface/modifyAutoBuy");
    }

    /***
     * 上传头像
     */
    public static String getUploadHeadPicUrl() {

        return getNormalUrl("user/uploadHeadPic");
    }

    public static String getUserDetailUrl() {

        return getNormalUrl("user/userDetail");
    }

    /**
     * 获取广告URL
     */
    public static String getAdvertUrl() {
        return getNormalUrl("advert/getAdvert");
    }

    /**
     * 获取赚取Money
     */
    public static String getEarnMoneyUrl() {
        return getNormalUrl("user/earnMoney");
    }

    /**
     * 得到赚取m详情URL
     */
    public static String getEarnMoneyInfoUrl() {
        return getNormalUrl("user/getEarnMoneyInfo");
    }

    /**
     * 得到域名列表
     */
    public static String getDomainsUrl() {
        StringBuffer sb = new StringBuffer(getNormalUrl("bookmallinterface/getDomains"));
        // debug is sent as 0 when the app is in debug mode and as 1 otherwise.
        sb.append("?debug=").append(StoragePaths.getApp().isDebug() ? "0" : "1");
        sb.append("&platform=").append("android");
        sb.append("&version=").append(StoragePaths.getApp().getVersionName());
        sb.append("&vcode=").append(StoragePaths.getApp().getVersion());
        try {
            // The appname value is plain ASCII, so encoding leaves it unchanged.
            sb.append("&appname=").append(URLEncoder.encode("17KCN", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

}
