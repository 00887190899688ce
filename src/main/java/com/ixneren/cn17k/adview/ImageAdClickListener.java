package com.ixneren.cn17k.adview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.advertis.AdvertisementService;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.WebViewActivity;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.ToastUtil;

/**
 * Click on an app-side image ad: an adurltype of 0 downloads the app behind quoteUrl through the
 * ad service, anything else opens quoteUrl in the web screen. The click is logged as "Native" and
 * the ad's view is told through its callback.
 */
public class ImageAdClickListener implements View.OnClickListener {

    private final Context context;
    private final AdvertisementUrl url;
    private final String advId;
    private final AdViewCallback callback;

    public ImageAdClickListener(Context context, AdvertisementUrl url, String advId, AdViewCallback callback) {
        this.context = context;
        this.url = url;
        this.advId = advId;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        String quoteUrl = url.getQuoteUrl();
        if (TextUtils.isEmpty(quoteUrl)) {
            return;
        }
        if (url.getAdurltype() == 0) {
            Intent intent = new Intent(context, AdvertisementService.class);
            intent.putExtra("Down_App_Action_17k", quoteUrl);
            context.startService(intent);
            ToastUtil.showOnUi(StoragePaths.getApp().getString(R.string.down_app));
        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url_17k", quoteUrl);
            context.startActivity(intent);
        }
        String[] clickData = ADVClickData.getData(advId);
        if (clickData != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(clickData[0], clickData[1], advId, "Native"));
        }
        if (callback != null) {
            callback.onAdReady();
        }
    }

    /**
     * The view that shows the image ad; told once the ad has been acted on.
     */
    public interface AdViewCallback {
        void onAdReady();
    }
}
