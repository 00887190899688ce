/*
 * Handles the OK button of the new-version dialog. It logs the version code and URL, then starts a
 * new APK download for that version code on the shared checker.
 */
package com.ixneren.cn17k.update;

import android.view.View;

import com.ixneren.library.utils.LogUtil;

class DownloadClickListener implements View.OnClickListener {
    final UpdateChecker.CheckVersionTask checkTask;
    final UpgradeInfo upgradeInfo;

    DownloadClickListener(UpdateChecker.CheckVersionTask checkTask,UpgradeInfo upgradeInfo) {
        this.checkTask = checkTask;
        this.upgradeInfo=upgradeInfo;
    }
    @Override
    public void onClick(View v) {

        LogUtil.e(UpdateChecker.TAG,"upgradeInfo.getVcode() ==" +upgradeInfo.getVcode()+"url" +upgradeInfo.getUrl());

        // Every click creates its own task, so two clicks start two downloads.
        UpdateChecker.getInstance().new ApkDownloadTask(upgradeInfo.getVcode()).execute(upgradeInfo.getUrl());
    }
}
