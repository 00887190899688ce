/*
 * Serializable group of integral-earning entries with an id, a modelType code and an hdname. It
 * holds two separate lists of EarnIntegralDataInfo, listZT and listSDK, each set and returned as
 * given.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;
import java.util.List;

public class EarnIntegralDatas implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int            id;
	private int            modelType;
	private String         hdname;
	
	/**
	 * The two lists are independent; nothing here merges them, and either may be null until set.
	 */
	private List<EarnIntegralDataInfo>    listZT;
	private List<EarnIntegralDataInfo>    listSDK;
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getModelType() {
		return modelType;
	}
	
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}
	
	public String getHdname() {
		return hdname;
	}
	
	public void setHdname(String hdname) {
		this.hdname = hdname;
	}
	
	/**
	 * 自体数据（从后台查询到的数据，可以点击直接下载）
	 */
	public List<EarnIntegralDataInfo> getListZT() {
		return listZT;
	}
	
	/**
	 * 自体数据（从后台查询到的数据，可以点击直接下载）
	 * @param listZT
	 */
	public void setListZT(List<EarnIntegralDataInfo> listZT) {
		this.listZT = listZT;
	}
    
	
	/**
	 * 如：腾讯、百度、阿里...
	 */
	public List<EarnIntegralDataInfo> getListSDK() {
		return listSDK;
	}
	
	/**
	 * 如：腾讯、百度、阿里...
	 * @param listSDK
	 */
	public void setListSDK(List<EarnIntegralDataInfo> listSDK) {
		this.listSDK = listSDK;
	}

}
