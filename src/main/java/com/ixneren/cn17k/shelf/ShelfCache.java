/*
 * Holds an app-owned in-memory key-value store and builds shelf helpers on it. loadAllBooks reads
 * every shelf row, saveShelfGroup stores a list under the sync_shelf_group key, and getShelfGroup
 * reads that list back. sortItems orders book lists with ShelfItemComparator.
 */
package com.ixneren.cn17k.shelf;

import com.ixneren.cn17k.beans.BookInfo;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.storage.StoragePaths;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShelfCache {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public static ShelfCache getInstance() {
		return StoragePaths.getApp().getShelfCache();
	}

	/**
	 * Lists with zero or one item are left alone. A ConcurrentModificationException or
	 * ArrayIndexOutOfBoundsException during the sort is printed and swallowed, and the list keeps
	 * whatever order the sort had reached.
	 */
	public static void sortItems(List<? extends BookInfo> shelfs) {
		try {
			if (shelfs != null && shelfs.size() > 1)
				Collections.sort(shelfs, new ShelfItemComparator());
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object object) {
		values.put(key, object);
	}

	public void saveShelfGroup(List<ShelfItemBook> values) {
		put("sync_shelf_group", values);
	}

	/**
	 * Returns null, not an empty list, when the query throws.
	 */
	public List<ShelfItemBook> loadAllBooks() {
		Dao<ShelfItemBook, String> dao = StoragePaths.getApp().getDataHelper()
				.getShelfDao();

		List<ShelfItemBook> shelfs = null;

		try {
			shelfs = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return shelfs;
	}

	/**
	 * Returns null when nothing was saved or the stored value is not a List; the element types are
	 * not checked.
	 */
	public List<ShelfItemBook> getShelfGroup() {
		Object value = get("sync_shelf_group");
		if (value != null && value instanceof List<?>) {
			return (List<ShelfItemBook>) value;
		} else {
			return null;
		}
	}
}
