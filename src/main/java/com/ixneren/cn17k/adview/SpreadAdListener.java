/*
 * Callbacks for the splash native ad created by loadSpread. A successful load parses the ad's
 * JSON, and when title, landingURL and the screenshots url are all non-empty it shows that url as
 * a full-screen image whose tap target is the landing URL. The spread ad is then bound to the
 * image and a show record is logged. A failed load sends AutoDismissTask's broadcast at once,
 * without its 5000 ms wait.
 */
package com.ixneren.cn17k.adview;

import android.os.Message;
import android.text.TextUtils;

import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash ad callbacks. Success shows a full-screen image; failure broadcasts the same what value
 * as AutoDismissTask and InMobiCloseClickListener.
 */
class SpreadAdListener implements InMobiNative.NativeAdListener {

    final InMobiPlaqueAd owner;

    SpreadAdListener(InMobiPlaqueAd owner){
        this.owner = owner;
    }

    @Override
    public void onAdLoadSucceeded(final InMobiNative inMobiNative) {
        LogUtil.e(InMobiPlaqueAd.TAG, "inMoinitSpread>>>>>>>>onAdLoadSucceeded");
        String content = inMobiNative.getAdContent().toString();
        if (!TextUtils.isEmpty(content)) {
            LogUtil.e(InMobiPlaqueAd.TAG, content);
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject != null) {
                    String title = jsonObject.optString("title");
                    String landingUrl = jsonObject.optString("landingURL");
                    // If screenshots is missing, JSONException is thrown, which skips both the
                    // display and the show record.
                    JSONObject screenshotsJson = jsonObject.getJSONObject("screenshots");

                    String infoUrl = screenshotsJson.optString("url");
                    // All three values must be non-empty; if any one is empty, nothing is shown.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(landingUrl)
                            && !TextUtils.isEmpty(infoUrl)) {
                        owner.showPlaqueImage(infoUrl, title, landingUrl);
                    }
                }
                // The test is on the field, not on the branch above, so it passes whenever
                // showPlaqueImage has run on this owner, including during an earlier load.
                if (owner.plaqueImage != null) {
                    LogUtil.e(InMobiPlaqueAd.TAG, "inMoinitSpread>>>>>>>>Buried point--show");
                    InMobiNative.bind(owner.plaqueImage, owner.spreadAd);
                    // The show record is logged only after binding, once for each successful load
                    // that reaches this point.
                    String[] show = ADVShowData.getData(owner.adSlot);
                    if (show != null) {
                        StaticsLogService.getInstance().sendLog(new LogItem(show[0], show[1], owner.adSlot, "InMobi"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
        LogUtil.e(InMobiPlaqueAd.TAG, "inMoinitSpread>>>>>>>>onAdLoadFailed");
        // 开屏广告加载失败，发送关闭消息
        Message message = Message.obtain();
        // AutoDismissTask is still scheduled and will later send the same message again, unless a
        // tap has cleared autoDismiss.
        message.what = 273;
        MessageCenter.broadcast(message);
    }

    @Override
    public void onAdDisplayed(InMobiNative inMobiNative) {
        LogUtil.e(InMobiPlaqueAd.TAG, "inMoinitSpread>>>>>>>>onAdDisplayed");
    }

    @Override
    public void onAdDismissed(InMobiNative inMobiNative) {
        LogUtil.e(InMobiPlaqueAd.TAG, "inMoinitSpread>>>>>>>>onAdDismissed");
    }

    @Override
    public void onUserLeftApplication(InMobiNative inMobiNative) {
        LogUtil.e(InMobiPlaqueAd.TAG, "inMoinitSpread>>>>>>>>onUserLeftApplication");
    }
}
