/*
 * Starts AdvertisementService for an app download when a view is clicked, passing the stored
 * action string under the extra key "Down_App_Action_17k", then shows a short toast on the
 * activity.
 */
package com.ixneren.cn17k.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ixneren.cn17k.advertis.AdvertisementService;

class AdDownloadClickListener implements View.OnClickListener {
    final  MakeMoneyActivity activity;
    final  String action;

    AdDownloadClickListener(MakeMoneyActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        Intent service = new Intent(activity, AdvertisementService.class);
        service.putExtra("Down_App_Action_17k", action);
        activity.startService(service);
        Toast.makeText(activity, "应用下载中", Toast.LENGTH_SHORT).show();
    }
}
