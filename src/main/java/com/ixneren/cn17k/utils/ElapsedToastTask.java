/*
 * Runnable that DebugToastTimer posts to the main thread. It shows the elapsed value between two
 * string resources through ToastUtil.
 */
package com.ixneren.cn17k.utils;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.utils.ToastUtil;

final class ElapsedToastTask implements Runnable {
    final long elapsedMillis;

    ElapsedToastTask(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void run() {
        ToastUtil.showOnUi(StoragePaths.getApp().getString(R.string.toast_start_use) + this.elapsedMillis
                + StoragePaths.getApp().getString(R.string.toast_end_seconds));
    }
}
