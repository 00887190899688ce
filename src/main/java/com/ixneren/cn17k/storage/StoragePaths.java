/*
 * Builds fixed external-storage paths once, when the class loads: a visible cn17kReader root with
 * book and 17kapk folders, and a hidden .cn17k folder with a user subfolder. getApp casts the
 * global application to CN17KApplication.
 */
package com.ixneren.cn17k.storage;

import android.os.Environment;

import com.ixneren.cn17k.CN17KApplication;

public class StoragePaths {
	
	public static final String rootDir= Environment
			.getExternalStorageDirectory()
			+ "/cn17kReader";
	
	public static final String bookDir = rootDir + "/book";

	public static final String hiddenDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/.cn17k";

	public static final String userDir = hiddenDir + "/user";

	
	/**
	 * Unlike the other paths, apkDir ends with a slash, so callers append file names directly.
	 */
	public static final String apkDir = rootDir +"/17kapk/" ;
	
	
	public static CN17KApplication getApp() {
		return (CN17KApplication) CN17KApplication.getApplication();
	}
}
