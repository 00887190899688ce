package com.ixneren.cn17k.beans;

import java.io.Serializable;

public class EarnLogBean implements Serializable {

	
	private int  id;
	
	private int  uid;
	
	private int  earnId;
	
	/**
	 * Public and outside the accessors, unlike the other fields.
	 */
	public int type;//手动添加
	
	private String earnApkName;
	
	private int  etype; //0 默认点击  1 安装  2  完成注册  3  领取积分
	
	/**
	 * A string, not a parsed date.
	 */
	private String createTime;
	
	
	/**
	 * 日志标识
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * 日志标识
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 用户标识
	 */
	public int getUid() {
		return uid;
	}
	
	/**
	 * 用户标识
	 * @param uid
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}
    
	/**
	 * 阳产品标识
	 */
	public int getEarnId() {
		return earnId;
	}
	
	/**
	 * 阳产品标识
	 * @param earnId
	 */
	public void setEarnId(int earnId) {
		this.earnId = earnId;
	}
	
	/**
	 * 变现产品名称
	 */
	public String getEarnApkName() {
		return earnApkName;
	}
	
	/**
	 * 变现产品名称
	 * @param earnApkName
	 */
	public void setEarnApkName(String earnApkName) {
		this.earnApkName = earnApkName;
	}
	
	/**
	 * 具体的阳行为（默认点击  安装  完成注册  领取积分）
	 */
	public int getEtype() {
		return etype;
	}
	
	/**
	 * 具体的阳行为（默认点击  安装  完成注册  领取积分）
	 * @param etype
	 */
	public void setEtype(int etype) {
		this.etype = etype;
	}
	
	/**
	 * 创建日期
	 */
	public String getCreateTime() {
		return createTime;
	}
	
	/**
	 * 创建日期
	 * @param createTime
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
