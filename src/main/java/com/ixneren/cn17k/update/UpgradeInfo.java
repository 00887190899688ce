/*
 * Holds the server's answer to a version check: the update status, the new version name, the
 * message to show, the download URL and the version code used in the APK file name. getStatus
 * turns an update that has no download URL into no update.
 */
package com.ixneren.cn17k.update;

import android.text.TextUtils;

/**
 * 升级信息实体类
 *
 */
public class UpgradeInfo {
	/**
	 * 更新状态
	 * 0：不需要更新；1：提示有新版本
	 * */
	private int status;

	/**
	 * 新版本版本号
	 * */
	private String versionName;

	/**
	 * 提示信息
	 * */
	private String message;

	/**
	 * 新版本的下载地址
	 * */
	private  String url;

	/**
	 * 更新码
	 * */
	private  String vcode;

	public int getStatus() {

		// For example, status 1 with no url is rewritten to 0 in the field itself, so later calls
		// also return 0.
		if(status ==1&&TextUtils.isEmpty(url)){
			status=0;
		}
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
	public String getVcode() {
		return vcode;
	}

	

}
