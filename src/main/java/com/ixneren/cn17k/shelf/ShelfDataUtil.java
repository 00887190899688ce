/*
 * Loads every shelf row from the database and keeps a key-to-object map for passing data between
 * components. BookInfoSyncService stores the synced shelf list under SHELF_SYNC_DATA_GROUP, and
 * getSyncShelfDataParam reads it back. Instance() returns the application-wide object held by the
 * global context. sortDataByDate orders shelf items newest first.
 */
package com.ixneren.cn17k.shelf;

import com.ixneren.cn17k.beans.AddShelftem;
import com.ixneren.cn17k.beans.IShelfItem;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.common.GlobalConstants;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShelfDataUtil  {
	/** 书架页面用于存放后续同步后更新所用的书籍界面数据 */
	public final static String SHELF_SYNC_DATA_GROUP = "sync_shelf_group";


	/**
	 * Entries stay until they are overwritten or removed; pickParam and removeParam are the only
	 * removals.
	 */
	private final Map<String, Object> mParamMaps = new HashMap<String, Object>();

	public ShelfDataUtil() {

	}
	
	public static ShelfDataUtil Instance() {
		return GlobalConstants.getContext().getShelfDataUtil();
	}
	
	/**
	 * 加载书架数据
	 */
	public List<ShelfItemBook> loadShelfData(){
		Dao<ShelfItemBook, String> bookDao = GlobalConstants.getContext().getDataHelper().getShelfDao();
		List<ShelfItemBook> books = null;
		try {
			books = bookDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return books;
	}


    /**
     * 保存同步后的书架数据，方便之后的刷新使用
     */
    public void putSyncShelfDataParam(List<ShelfItemBook> groups) {
        putParams(SHELF_SYNC_DATA_GROUP, groups);
    }

    public List<ShelfItemBook> getSyncShelfDataParam() {
        Object param = getParam(SHELF_SYNC_DATA_GROUP);
        // A missing value or a non-List value yields null. The cast does not check the element
        // type.
        param = (param != null && (param instanceof List)) ? param : null;
        return (List<ShelfItemBook>) param;
    }

    public void putParams(String key, Object groups) {
        mParamMaps.put(key, groups);
    }

    /**
     * Reads and removes in one step, so each stored value can be picked only once.
     */
    public Object pickParam(String key) {
        return mParamMaps.remove(key);
    }

    public void removeParam(String key) {
        mParamMaps.remove(key);
    }

    public Object getParam(String key) {
        return mParamMaps.get(key);
    }

    /**
     * Null lists and lists of one item are left as they are. Book pairs sort by getDate
     * descending, so dates 5 and 9 end up as 9, then 5. An AddShelftem is pushed toward the end.
     */
    public static void sortDataByDate(List<? extends IShelfItem> data) {
        try {
            if (data != null && data.size() > 1) {
                Collections.sort(data, new Comparator<IShelfItem>() {
                    @Override
                    public int compare(IShelfItem lhs, IShelfItem rhs) {
                        // Any pair not covered below, such as two items that are neither
                        // AddShelftem nor ShelfItemBook, compares as 1.
                        int result = 1;
                        if (lhs instanceof AddShelftem) {
                            result = 1;
                        } else if (rhs instanceof AddShelftem) {
                            result = -1;
                        } else if (lhs instanceof ShelfItemBook
                                && rhs instanceof ShelfItemBook) {
                            result = (lhs.getDate() > rhs.getDate()) ? (-1) : (lhs
                                    .getDate() == rhs.getDate() ? 0 : (1));
                        }
                        return result;
                    }
                });
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
