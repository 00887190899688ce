/*
 * Shows a progress dialog, then sends one text message to the stored number through the default
 * SmsManager. Sent and delivery results come back as broadcasts with actions SMS_SENT and
 * SMS_DELIVERED. Each carries the controller's webViewTag so the receiver can tell which WebView
 * asked. The dialog needs the controller's context to be an Activity; if showing it fails, the
 * exception is printed and the send still goes ahead.
 */
package com.ixneren.cn17k.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

import com.ixneren.cn17k.R;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.utils.LogUtil;

class SendSmsTask implements Runnable {
    final WebViewController controller;
    final String phoneNumber;
    final String smsContent;

    SendSmsTask(WebViewController controller, String phoneNumber, String smsContent) {
        this.controller = controller;
        this.phoneNumber = phoneNumber;
        this.smsContent = smsContent;
    }

    @Override
    public void run() {
        try {
            ProgressDialogUtil.show(
                    (Activity) controller.mContext,
                    controller.mContext.getString(R.string.p_charging), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent sentIntent = new Intent("SMS_SENT");
        sentIntent.putExtra("webview_tag", controller.webViewTag);
        // The two PendingIntents share request code 0 but differ in action, which keeps them
        // distinct.
        PendingIntent sentPI = PendingIntent.getBroadcast(
                controller.mContext, 0, sentIntent, 0);

        Intent deliverIntent = new Intent("SMS_DELIVERED");
        deliverIntent.putExtra("webview_tag", controller.webViewTag);
        PendingIntent deliverPI = PendingIntent.getBroadcast(
                controller.mContext, 0, deliverIntent, 0);

        SmsManager smsManager = SmsManager.getDefault();
        LogUtil.d(WebViewController.TAG, "发送给：" + phoneNumber + "内容：" + smsContent);
        smsManager.sendTextMessage(phoneNumber, null, smsContent, sentPI,
                deliverPI);
    }
}
