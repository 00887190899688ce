/*
 * Builds the server addresses the app calls and gathers device details for requests. Every API
 * endpoint goes through getUrl, which picks the test or live domain from the application's debug
 * flag at call time, so that flag switches all endpoints together. The payment-host addresses are
 * chosen separately. Query builders append only the parameters that pass their checks, and
 * isSameUrl loosely compares two addresses to recognise the user center page.
 */
package com.ixneren.cn17k.network;

import android.text.TextUtils;

import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.utils.encrypt.DeviceInfo;
import com.ixneren.library.BaseApplication;
import com.ixneren.library.utils.AndroidUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlManager {
	private static String DOMAIN = "http://api.bookapp.example/";

	private static String TEST_DOMAIN = "http://apitest.bookapp.example/";

	/**
	 * Reads isDebug on every call instead of caching it, so each result follows what the flag
	 * reports at that moment.
	 */
	private static String getUrl(String action) {
		if(GlobalConstants.getContext().isDebug()){
			return TEST_DOMAIN + action;
		}
		return DOMAIN + action;
	}

	public static String getChapterListUrl(String bid, String ntime) {
		return getChapterListUrl(bid, ntime, -1, -1);
	}

	/**
	 * A negative start or count and an empty ntime are left out, and the two-argument form passes
	 * -1 for both. For example, bid 9, null ntime, start 0 and count 20 give
	 * bookcategory?bid=9&start=0&count=20.
	 */
	public static String getChapterListUrl(String bid, String ntime, int start, int count) {
		StringBuffer sb = new StringBuffer(getUrl("bookmallinterface/bookcategory"));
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

	public static String getChapterContentUrl() {
		return getUrl("user/getChapter");
	}

	/**
	 * Unlike the chapter list, a count of zero is left out here; only position accepts zero.
	 */
	public static String getChargedVolumeListUrl(String bookId,int position,int count) {
		StringBuffer sb = new StringBuffer(getUrl("bookmallinterface/obtainpaychapter"));
		sb.append("?bid=").append(bookId);
		if(position>=0){
			sb.append("&position=").append(position);
		}
		if(count>0){
			sb.append("&count=").append(count);
		}
		return sb.toString();
	}

	public static String getLoginUrl() {
		return getUrl("user/userLogin2");
	}

	/**
	 * A fixed address with no debug switch, unlike getUrl and getClientDataUrl.
	 */
	public static String getChargeByDxSuccUrl() {
		return "http://pay.bookapp.example/dx17k!dxSuccess.xhtml";
	}

	public static String getBookInfoListUrl() {
		return getUrl("bookmallinterface/bookshelf");
	}

	public static String getSyncConfigData() {
		return null;
	}

	/** 书城分类 */
	public static String getFenleiUrl() {
		return getUrl("book/bookCategoryList");
	}

	/** 书城排行 */
	public static String getPaihangUrl() {
		return getUrl("bookmall/channelsingle?prefix=paihang&channelId=25");
	}

	/** 书城免费 */
	public static String getMainfeiUrl() {
		return getUrl("bookmall/channelmf");
	}

	/** 书城精品 */
	public static String getJingpinUrl() {
		return getUrl("bookmall/channel");
	}

	public static String getSearchUrl() {
		return getUrl("user/toSearch");
	}
	
	public static String getUserCenterUrl(){
		return getUrl("user/userIndex");
	}
	
	public static boolean isUserCenterUrl(String url){
		return isSameUrl(url, getUserCenterUrl());
	}

	public static String getCheckVersionUrl() {
		return getUrl("user/checkVersion");
	}

	/** 使用帮助 */
	public static String getUserHelpContent() {
		return getUrl("user/shiyongbangzhu");
	}
	
	public static String getShelfSyncTimeUrl() {
		return getUrl("getShelfSyncTime");
	}

	public static String getClientDataUrl() {
		String host = "";
		if(GlobalConstants.getContext().isDebug()) {
			host = "http://paytest.bookapp.example/";
		}else{
			host = "http://pay.bookapp.example/";
		}
		return host + "validate!validateData.xhtml";
	}
	
	private static boolean isSameUrl(String srcUrl, String dstUrl){
		if(TextUtils.isEmpty(srcUrl) || TextUtils.isEmpty(dstUrl))
			return false;
		String head = "http://";
		srcUrl = srcUrl.toLowerCase();
		if(srcUrl.startsWith(head))
			srcUrl = srcUrl.substring(head.length());
		int index = srcUrl.indexOf("?");
		if(index != -1)
			srcUrl = srcUrl.substring(0, index + 1);
		dstUrl = dstUrl.toLowerCase();
		if(dstUrl.startsWith(head))
			dstUrl = dstUrl.substring(head.length());
		index = dstUrl.indexOf("?");
		if(index != -1)
			dstUrl = dstUrl.substring(0, index + 1);
		return srcUrl.equals(dstUrl);
	}
	
	/**
	 * Each value comes from the account, application or device helpers, and brand, MAC and model
	 * are URL-encoded as UTF-8. An encoding exception is only printed, so the fields after the
	 * failing call stay unset and the partly filled object is still returned.
	 */
	public static DeviceInfo getDeviceInfo() {
		DeviceInfo info = new DeviceInfo();
		try {
			info.setUid(AccountManager.getInstance().getUid());
			info.setCnId(BaseApplication.getApplication().getCnid());
			info.setAppname("17kcn");
			info.setBrand(URLEncoder.encode(AndroidUtil.getBrand(), "utf-8"));
			info.setPlatform("android");
			info.setMac(URLEncoder.encode(AndroidUtil.getMacAddress(),"UTF-8"));
			// Uses the single-argument encode, so it follows the platform default charset rather
			// than the explicit UTF-8 used on the lines around it.
			info.setCnName(URLEncoder.encode(BaseApplication.getApplication().getUmeng()));
			info.setVerCode(BaseApplication.getApplication().getVersion());
			info.setOscode(AndroidUtil.getOsCode() + "");
			info.setVersion(BaseApplication.getApplication().getVersionName());
			info.setModel(URLEncoder.encode(AndroidUtil.getModel(),"utf-8"));
			info.setPkgName(BaseApplication.getApplication().getPackageName());
			info.setImei(AndroidUtil.getImei());
			info.setImsi(AndroidUtil.getImsi());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Like getDeviceInfo but sets no uid, and makes the IMEI different on each call by adding a
	 * "test" prefix and the current time in milliseconds.
	 */
	public static DeviceInfo getTestDeviceInfo() {
		DeviceInfo info = new DeviceInfo();
		try {
			info.setCnId(BaseApplication.getApplication().getCnid());
			info.setAppname("17kcn");
			info.setBrand(URLEncoder.encode(AndroidUtil.getBrand(), "utf-8"));
			info.setPlatform("android");
			info.setMac(URLEncoder.encode(AndroidUtil.getMacAddress(),"UTF-8"));
			info.setCnName(URLEncoder.encode(BaseApplication.getApplication().getUmeng()));
			info.setVerCode(BaseApplication.getApplication().getVersion());
			info.setOscode(AndroidUtil.getOsCode() + "");
			info.setVersion(BaseApplication.getApplication().getVersionName());
			info.setModel(URLEncoder.encode(AndroidUtil.getModel(),"utf-8"));
			info.setPkgName(BaseApplication.getApplication().getPackageName());
			info.setImei("test"+AndroidUtil.getImei()+System.currentTimeMillis());
			info.setImsi(AndroidUtil.getImsi());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
}
