/*
 * Posts download status text to the status bar through a single lazily created instance.
 * Construction registers the low-importance "download" channel; showNotification then rebuilds the
 * notification on that channel with a fixed title, the given text and an optional tap intent.
 */
package com.ixneren.cn17k.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixneren.cn17k.R;

/**
 * Shared download notification (channel "download"). Every post uses one id, so each new
 * message replaces the one already shown.
 */
public class DownloadNotification {

	private NotificationManager notificationManager;
	private Notification notification;
	private Context context;
	private int layoutId;
	private String tickerText;
	/**
	 * Set once when the instance is built, so every posted notification shows that same time.
	 */
	private long timestamp = System.currentTimeMillis();
	private PendingIntent pendingIntent;
	RemoteViews remoteViews = null;
	private static DownloadNotification instance = null;

	private DownloadNotification(Context context) {
		this.context = context;
		this.layoutId = R.layout.download_notify_layout;
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationManager.createNotificationChannel(new NotificationChannel("download", "应用下载",
				NotificationManager.IMPORTANCE_LOW));
		notification = new Notification(R.drawable.push, tickerText,
				timestamp);
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pendingIntent;

	}

	/**
	 * This check is not synchronized. The context passed on the first call is kept and used for
	 * every later post.
	 */
	public static DownloadNotification getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadNotification(context);
		}
		return instance;
	}


	public void showPreparing(int percent) {
		showNotification("正在准备下载资源", null);
	}

	public void showNotification(String content, Intent intent) {
	    PendingIntent contentIntent = null;
	    // With a null intent no content intent is attached. FLAG_IMMUTABLE stops the receiver from
	    // altering the wrapped intent.
	    if(intent != null)
			contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		notification = new Notification.Builder(context, "download").setSmallIcon(R.drawable.push)
				.setWhen(timestamp).setContentTitle("应用下载").setContentText(content)
				.setContentIntent(contentIntent).setOnlyAlertOnce(true).setAutoCancel(true).build();
        notificationManager.notify(layoutId, notification);
	}
}
