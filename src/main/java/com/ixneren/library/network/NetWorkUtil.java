/*
 * Reports connectivity for the application context through ConnectivityManager. isOnline says
 * whether an active network is available and gates every request in ConnectUtil, while
 * getNetworkType classifies the current connection.
 */
package com.ixneren.library.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.ixneren.library.BaseApplication;
import com.ixneren.library.utils.LogUtil;

public class NetWorkUtil {

	public enum NetworkType {
		NO_NET, _WIFI, _4G, _OTHER
	}

	/**
	 * Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected reports _WIFI. A
	 * connected mobile network is _4G only for LTE and _OTHER for any other subtype; anything else
	 * is NO_NET.
	 */
	public static NetworkType getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifiState = null;
		State mobileState = null;
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null)
			wifiState = wifiInfo.getState();
		if (wifiState != null && State.CONNECTED == wifiState) {
			// 网络为wifi网络
			return NetworkType._WIFI;
		} else {
			NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileInfo != null)
				mobileState = mobileInfo.getState();
			if (mobileState != null && State.CONNECTED == mobileState) {
				if (is4G(mobileInfo.getSubtype())) {
					return NetworkType._4G;
				}
				// 网络为运营商网络
				return NetworkType._OTHER;
			}
		}

		return NetworkType.NO_NET;

	}

	/**
	 * Only NETWORK_TYPE_LTE counts; every other subtype, newer ones included, returns false.
	 */
	public static boolean is4G(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_LTE:// LTE
			return true;
		default:
			return false;
		}
	}

	/**
	 * Any exception while querying connectivity is printed and swallowed, leaving the result
	 * false, so callers treat such failures as offline.
	 */
	public static boolean isOnline() {
		boolean result = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) BaseApplication.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo active = connectivity.getActiveNetworkInfo();
				if (active != null && active.isAvailable()) {
					result = true;
					LogUtil.d(
							"NetWorkUtil",
							"RemoteService.isOnline() is online: netType=" + connectivity.getActiveNetworkInfo().getType() + "  name="
									+ connectivity.getActiveNetworkInfo().getTypeName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
