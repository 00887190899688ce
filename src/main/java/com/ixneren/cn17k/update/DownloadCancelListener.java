package com.ixneren.cn17k.update;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final UpdateChecker.DownloadTask2 task;
	
	DownloadCancelListener(UpdateChecker.DownloadTask2 task) {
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
