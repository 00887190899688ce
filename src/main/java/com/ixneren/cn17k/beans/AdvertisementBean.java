/*
 * Serializable holder for an advertisement response: an integer code, an error message, a uid, a
 * circulationTime value and a list of AdvertisementData entries. Every field has a plain getter
 * and setter with no checks, and the list is stored and returned as the same reference, so
 * changing it through one caller changes it for all.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;
import java.util.List;

public class AdvertisementBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int code;
	private String errorMsg;
	private int uid;
	private List<AdvertisementData> data;
	private long circulationTime;

	public long getCirculationTime() {
		return circulationTime;
	}

	public int getCode() {
		return code;
	}

	public List<AdvertisementData> getData() {
		return data;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public int getUid() {
		return uid;
	}

	public void setCirculationTime(long circulationTime) {
		this.circulationTime = circulationTime;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(List<AdvertisementData> data) {
		this.data = data;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
