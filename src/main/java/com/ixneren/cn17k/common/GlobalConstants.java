/*
 * Holds app-wide storage paths, asset and file names, an image base address and a key, plus a
 * typed accessor for the application object. The paths are built once, when the class loads, from
 * the external storage directory, so they keep whatever that directory was at that moment.
 */
package com.ixneren.cn17k.common;

import android.os.Environment;

import com.ixneren.cn17k.CN17KApplication;

public class GlobalConstants {

	/**
	 * 缓存根目录
	 */
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory() + "/cn17kReader";
	/**
	 * 书籍根目录
	 */
	public static final String BOOK_PATH = CACHE_PATH + "/book";

	/** 资源文件夹名称 */
	public static final String ASSET_BOOK_PATH = "book_data";

	public static final String HIDE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.cn17k";

	public static final String USER_DIR = HIDE_DIR + "/user";
	/** DES 加密 key **/
	public static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	public static final String BASE_URL_IMG = "http://cdn.bookapp.example/211/images/";
	
	public static final String DIR_NAME = "dir.ski";

	public static CN17KApplication getContext(){
		return (CN17KApplication) CN17KApplication.getApplication();
	}
}
