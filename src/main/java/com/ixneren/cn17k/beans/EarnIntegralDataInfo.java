/*
 * Serializable description of one integral-earning entry. It holds an int id and two type codes,
 * display names, package and download details, video links, two integral amounts, an earnTimeLong
 * value, a bak string, a videoBanne value and an advId. Every field is private with a plain getter
 * and setter. Nothing is validated or derived, so int fields stay 0 and strings null until set.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * renaming a field changes it.
 */
public class EarnIntegralDataInfo implements Serializable {

	private int       id;
	private int       earnContentType;
	private int       earnType;
	private String    earnName;
	private String    appName;
	/**
	 * packageName, appSize and downUrl are independent strings, and none is checked against
	 * another or against appName.
	 */
	private String    packageName;
	private String    logoUrl;
	/**
	 * appSize is text, so any unit or formatting stays inside the string.
	 */
	private String    appSize;
	private String    downUrl;
	private String    videoUrl;
	/**
	 * integral and azIntegral are two separate int amounts, and nothing here combines or compares
	 * them.
	 */
	private int       integral;
	private int       azIntegral;
	private String    bak;
	private int       earnTimeLong;
	private String    videoBanne;
	/**
	 * advId is a String, unlike the int id above, and this class does not relate the two.
	 */
	private String    advId;
	
	
	
	public String getAdvId() {
		return advId;
	}


	public int getAzIntegral() {
		return azIntegral;
	}


	public String getBak() {
		return bak;
	}


	public String getDownUrl() {
		return downUrl;
	}


	public int getEarnContentType() {
		return earnContentType;
	}


	public String getEarnName() {
		return earnName;
	}


	public int getEarnTimeLong() {
		return earnTimeLong;
	}


	public int getEarnType() {
		return earnType;
	}


	public int getId() {
		return id;
	}


	public int getIntegral() {
		return integral;
	}


	public String getLogoUrl() {
		return logoUrl;
	}


	public String getPackageName() {
		return packageName;
	}


	public String getVideoBanne() {
		return videoBanne;
	}


	public String getVideoUrl() {
		return videoUrl;
	}


	public void setAdvId(String advId) {
		this.advId = advId;
	}


	public void setAzIntegral(int azIntegral) {
		this.azIntegral = azIntegral;
	}


	public void setBak(String bak) {
		this.bak = bak;
	}


	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}


	public void setEarnContentType(int earnContentType) {
		this.earnContentType = earnContentType;
	}


	public void setEarnName(String earnName) {
		this.earnName = earnName;
	}


	public void setEarnTimeLong(int earnTimeLong) {
		this.earnTimeLong = earnTimeLong;
	}


	public void setEarnType(int earnType) {
		this.earnType = earnType;
	}


	public void setId(int id) {
		this.id = id;
	}


	public void setIntegral(int integral) {
		this.integral = integral;
	}


	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}


	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	public void setVideoBanne(String videoBanne) {
		this.videoBanne = videoBanne;
	}


	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}


	/**
	 * appName:应用名称
	 */
	public String getAppName() {
		return appName;
	}


	/**
	 * appName:应用名称
	 * @param appName
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}


	/**
	 * appSize:应用大小
	 */
	public String getAppSize() {
		return appSize;
	}


	/**
	 * appSize:应用大小
	 * @param appSize
	 */
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

}
