/*
 * Serializable container pairing a dataTime string with a list of EarnIntegralDatas entries and a
 * list of EarnLogBean log records. Each is set and returned as given.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;
import java.util.List;

public class EarnIntegralBean implements Serializable {

	
	private String  dataTime;
	private List<EarnIntegralDatas>  listObj;
	
	
	private List<EarnLogBean> listLog;
	public String getDataTime() {
		return dataTime;
	}
	public List<EarnLogBean> getListLog() {
		return listLog;
	}
	public List<EarnIntegralDatas> getListObj() {
		return listObj;
	}
	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}
	public void setListLog(List<EarnLogBean> listLog) {
		this.listLog = listLog;
	}
	public void setListObj(List<EarnIntegralDatas> listObj) {
		this.listObj = listObj;
	}
	
	
	
}
