/*
 * Cancels the running version check when its loading dialog is cancelled, and clears the checker's
 * task so the next checkNewVersion starts a fresh one.
 */
package com.ixneren.cn17k.update;

import android.content.DialogInterface;

class CheckCancelListener implements DialogInterface.OnCancelListener {
	final UpdateChecker checker;

	CheckCancelListener(UpdateChecker checker) {
		this.checker = checker;
	}

	/**
	 * 取消检测
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
		if (checker.checkTask != null) {
			checker.checkTask.cancel();
			checker.checkTask = null;
		}
	}
}
