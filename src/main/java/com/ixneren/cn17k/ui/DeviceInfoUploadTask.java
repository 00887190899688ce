/*
 * Builds two device-info records, one from buildDeviceInfo and one from buildDeviceInfoForTest. It
 * flags both as dirty and uploads them together in one call through ClientDataBackUtil. A
 * UIErrorMsgException from the upload is only printed, so the runnable finishes quietly.
 */
package com.ixneren.cn17k.ui;

import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.utils.encrypt.ClientDataBackUtil;
import com.ixneren.cn17k.utils.encrypt.DeviceInfo;
import com.ixneren.library.exception.UIErrorMsgException;

import java.util.ArrayList;
import java.util.List;

class DeviceInfoUploadTask implements Runnable {
    final AppInfoCloseListener listener;

    DeviceInfoUploadTask(AppInfoCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DeviceInfo localInfo = ServerUrls.buildDeviceInfo();
        DeviceInfo testInfo = ServerUrls.buildDeviceInfoForTest();
        List<DeviceInfo> infos = new ArrayList<>();
        testInfo.setDirtyFlag();
        localInfo.setDirtyFlag();
        infos.add(localInfo);
        // The list order is the local record first, then the test record.
        infos.add(testInfo);

        try {
            // Uses the application context of the listener's activity rather than the activity
            // itself.
            ClientDataBackUtil backUtil = new ClientDataBackUtil(this.listener.activity.getApplicationContext());
            backUtil.uploadDeviceInfos(infos);
        } catch (UIErrorMsgException e) {
            e.printStackTrace();
        }

    }
}
