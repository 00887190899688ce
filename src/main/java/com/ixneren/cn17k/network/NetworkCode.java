package com.ixneren.cn17k.network;

/**
 * 网络返回码
 */
public class NetworkCode {
	/** 返回数据成功 */
	public static final int CODE_SUCC = 0;

}
