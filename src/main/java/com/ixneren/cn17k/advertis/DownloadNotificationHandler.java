/*
 * Main-thread handler that turns download messages into notifications through the service's static
 * DownloadNotification. 36870 shows the preparing layout, 36871 a percentage, 36872 a failure, and
 * 36873 carries the downloaded file's path. Other codes are ignored.
 */
package com.ixneren.cn17k.advertis;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixneren.cn17k.R;
import com.ixneren.library.utils.LogUtil;

import java.io.File;

class DownloadNotificationHandler extends Handler {

    final AdvertisementService service;

    DownloadNotificationHandler(AdvertisementService service) {
	this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 36870:  //开始下载：显示进度条
	    AdvertisementService.notificationHelper.showPreparing(R.layout.download_notify_layout);
	    LogUtil.e("dl_debug", ">>>>>>>>>>>>>>DownloadNotification DOWNLOAD_BEGIN");
	    break;
	case 36871:
	    // msg.obj's text must parse as an integer; 42 produces 下载(42%).
	    String progress = msg.obj == null ? "" : msg.obj.toString();
	    String message = "下载(" + Integer.parseInt(progress) + "%)";
	    AdvertisementService.notificationHelper.showNotification(message, null);
	    LogUtil.e("dl_debug", ">>>>>>>>>>>>>>DownloadNotification DOWNLOAD_UPDATE");
	    break;
	case 36872:
	    AdvertisementService.notificationHelper.showNotification("下载失败", null);
	    LogUtil.e("dl_debug", ">>>>>>>>>>>>>>DownloadNotification DOWNLOAD_FAIL");
	    break;
	case 36873:
	    LogUtil.e("dl_debug", ">>>>>>>>>>>>>>DownloadNotification DOWNLOAD_COMPLETE");
	    String downloadApkDir = (String) msg.obj;
	    File installApk = new File(downloadApkDir);
	    // When the file exists, the install intent is both attached to the notification and
	    // started at once; a missing file is reported as a failed download.
	    if (installApk.exists()) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(installApk), "application/vnd.android.package-archive");
		// NEW_TASK is required because the activity is started from a Service context.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AdvertisementService.notificationHelper.showNotification("下载完成,点击安装", installIntent);
		service.startActivity(installIntent);
	    } else {
		AdvertisementService.notificationHelper.showNotification("下载失败", null);
	    }
	    break;

	default:
	    break;
	}
    }
}
