/*
 * Integer message codes grouped by block: user events near 0x1000, bookshelf events from 0x2001 to
 * 0x2009, download events from 0x3000, network changes from 0x4000 and payment at 0x9000. Keeping
 * the blocks apart keeps every code distinct, so one receiver can switch on all of them without
 * collisions.
 */
package com.ixneren.cn17k.common;

public class MsgConstants {
	/**
	 * The user block is declared out of order: CHANGED is 0x1000, UPDATED 0x1001 and head upload
	 * success 0x1002. Each shelf code below is the private base plus an offset, so 0x2000 itself
	 * is never sent; a new shelf code takes the next offset, 10.
	 */
	public static final int MSG_USER_UPDATED = 0x1001;
	public static final int MSG_USER_CHANGED = 0x1000;
	public static final int MSG_USER_UPD_HEAD_SUCC = 0x1002;

	// 书架模块消息
	private static final int MSG_UI_SHELF_BASE = 0x2000;
	/** 本地添加书架成功 */
	public static final int MSG_UI_SHELF_ADD_SHELF_ITEM = MSG_UI_SHELF_BASE + 1;
	/** 统计收藏数据 */
	public static final int MSG_STATICTIS_FAVORITE_MSG = MSG_UI_SHELF_BASE + 2;
	/** 本地删除一个书籍成功，刷新书架 */
	public static final int MSG_UI_SHELF_DELETE_SHELFTIEM = MSG_UI_SHELF_BASE + 3;
	/** 网络同步没有更新数据 */
	public static final int MSG_UI_SHELF_SYNC_NO_UPDATE = MSG_UI_SHELF_BASE + 4;
	/** 手动同步没有更新数据 */
	public static final int MSG_UI_SHELF_MANUAL_SYNC_NO_UPDATE = MSG_UI_SHELF_BASE + 5;
	/** 网络同步成功 */
	public static final int MSG_UI_SHELF_SYNC_SUCCESS = MSG_UI_SHELF_BASE + 6;

	/** 手动同步成功 */
	public static final int MSG_UI_SHELF_SYNC_MANUAL_SUCCESS = MSG_UI_SHELF_BASE + 7;
	/** 刷新展示 */
	public static final int MSG_READBOOK_REFERASH_FIRAST = MSG_UI_SHELF_BASE + 8;
	/** 更新阅读的书籍信息 **/
	public static final int MSG_RV3_UI_SHELF_UPDATE_BOOK_READ_INFO_ITEM = MSG_UI_SHELF_BASE + 9;

	/** 更新下载状态 */
	public static final int MSG_UPDATE_DOWNLOAD_STATE = 0x3000;

	/** 有新下载任务加入 */
	public static final int MSG_NEW_DOWNLOAD_TASK = 0x3001;
	/** 下载任务安全结束 */
	public static final int MSG_FINISHED_DOWNLOAD_TASK = 0x3002;
	/** 下载任务不安全结束 */
	public static final int MSG_FINISHED_DOWNLOAD_TASK_FAILED = 0x3003;
	/** 通知主界面下载 */
	public static final int MSG_CALL_MAIN_TO_DONWLOAD = 0x3004;
	

	/** 网络切换时无网络 **/
	public static final int MSG_NET_STATE_CHANGE_NO_NET = 0x4000;
	/** 切换到gprs */
	public static final int MSG_NET_STATE_CHANGE_TO_GPRS = 0x4001;
	/** 切换到WIFI或者4G**/
	public static final int MSG_NET_STATE_CHANGE_TO_4G_WIFI = 0x4002;

	/** 通知其它页面关闭支付页面 **/
	public static final int MSG_OTHER_CLOSE_PAY = 0x9000;
	
}
