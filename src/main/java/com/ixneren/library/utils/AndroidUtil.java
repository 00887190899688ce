/*
 * Static helpers that report device facts: dp/px conversion from display density, build strings,
 * screen size, telephony identifiers, a device id joined with the Wi-Fi MAC, and whether this is
 * the main process. The density, screen and telephony helpers read the context from
 * BaseApplication.getApplication(), while the process helpers take a Context; isMainProcess relies
 * on getCurProcessName.
 */
package com.ixneren.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.ixneren.library.BaseApplication;

public class AndroidUtil {

	/**
	 * dp转px
	 * @param dpValue dp值
	 * @return px值
	 */
	public static float dip2px(float dpValue) {
		final float density = BaseApplication.getApplication().getResources().getDisplayMetrics().density;
		// The 0.5 is added so that truncating to int rounds to nearest, but the float still holds
		// it: 10dp at density 2 returns 20.5, which casts to 20.
		return dpValue * density + 0.5f;
	}


	public static String getBrand() {
		return Build.BRAND;
	}

	/**
     * 查询进程名
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {
    	int pid = android.os.Process.myPid();
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Returns the first listed process whose pid matches this one, or null if none does.
    	for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
    		if (appProcess.pid == pid) {
    			return appProcess.processName;
    		}
    	}
    	return null;
    }
    //DeviceId
	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	//IMEI
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Same value as getDeviceId.
		return tm.getDeviceId();
	}

	public static String getImsi() {
		TelephonyManager tm = (TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = tm.getSubscriberId();
		String imsi = "";
		// Null and empty subscriber ids both come back as the empty string.
		if(subscriberId != null && subscriberId.length() != 0){
			 imsi = subscriberId;
		}
		return imsi;
	}

	/**
	 * DeviceId后接去掉冒号的MAC地址
	 * @return
	 */
	public static String getMacAddress() {
		 // Twelve zeros remain only when there is no TelephonyManager or an exception comes before
		 // the device id is read.
		 String phoneMac = "000000000000";
		try {
			TelephonyManager tm = (TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			WifiManager wifiManager = (WifiManager) BaseApplication.getApplication().getSystemService(Context.WIFI_SERVICE);
			phoneMac = tm != null ?  tm.getDeviceId() : phoneMac;
			WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
			// A MAC like aa:bb:cc:dd:ee:ff is appended as aabbccddeeff.
			if (info != null && !TextUtils.isEmpty(info.getMacAddress()))
				phoneMac += info.getMacAddress().replace(":", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return phoneMac;
	}

	/**
	 * 获取机型
	 * @return String 例如：RedMi 3
	 */
	public static String getModel() {
		return Build.MODEL;
	}
	public static String getOsCode() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取屏幕宽高
	 * @return Pair (width, height)
	 */
	public static Pair<Integer, Integer> getScreenSize() {
		final DisplayMetrics dm = BaseApplication.getApplication().getResources().getDisplayMetrics();
		return Pair.create(dm.widthPixels, dm.heightPixels);
	}

    /**
     * 当前进程是否为主进程
     * @param context
     * @return true 为主进程
     */
    public static boolean isMainProcess(Context context) {
    	String curProName = getCurProcessName(context);
    	// A null or empty name counts as not main; otherwise the name must equal the package name
    	// exactly.
    	return !TextUtils.isEmpty(curProName) && context.getPackageName().equals(curProName);
    }

    /**
	 * px转dp
	 * @param px px值
	 * @return dp值
	 */
	public static float px2dip(float px) {
		final float density = BaseApplication.getApplication().getResources().getDisplayMetrics().density;
		// Adds 0.5 as dip2px does: 30px at density 2 gives 15.5.
		return px / density + 0.5f;
	}

}
