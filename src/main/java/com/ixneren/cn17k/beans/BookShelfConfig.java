/*
 * Keeps the bookshelf sort order and writes it to the shared settings under lastBookOrderKey as
 * the enum's integer code.
 */
package com.ixneren.cn17k.beans;

import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;

public class BookShelfConfig {

	private OrderType orderType = OrderType.OrderType_ByName;
	private boolean loaded = true;

	public enum OrderType {
		OrderType_ByName(0), OrderType_ByReadTime(1);

		int type;

		OrderType(int type) {
			this.type = type;
		}
	}

	private SystemSettingSharedPreferencesUtils settings;

	public BookShelfConfig(SystemSettingSharedPreferencesUtils settings) {
		this.settings = settings;
		// Only a stored 0 selects by-name order. A missing key (default -1) or any other value
		// gives by-read-time, so the field's initial value is always replaced here.
		if (this.settings.getInt("lastBookOrderKey", -1) == OrderType.OrderType_ByName.type) {
			orderType = OrderType.OrderType_ByName;
		} else
			orderType = OrderType.OrderType_ByReadTime;
	}
	
	public OrderType getOrderType() {
		return orderType;
	}
	public void setOrderType(OrderType type) {
		orderType = type;	
		// Persisted at once on every call.
		settings.putInt("lastBookOrderKey", orderType.type);
	}
}
