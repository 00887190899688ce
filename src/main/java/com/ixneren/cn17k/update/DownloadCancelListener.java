/*
 * Cancels the APK download task it was built with when the user cancels that task's progress
 * dialog.
 */
package com.ixneren.cn17k.update;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final UpdateChecker.ApkDownloadTask task;
	
	DownloadCancelListener(UpdateChecker.ApkDownloadTask task) {
		this.task = task;
	}

	/**
	 * 取消下载
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel();
	}
}
