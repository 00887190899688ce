/*
 * Shows Baidu banner, interstitial, native, feed and splash ads inside a plaque area found in a
 * root view, and serves itself as the listener for banner and splash callbacks. The three-argument
 * constructor resolves plaqueLayout, adContainer and closeView, which the banner, splash and
 * native paths then use. Helper listener and task classes are built with this manager, so they can
 * reach its fields. Show and click callbacks send a stat through StaticsLogService when
 * ADVShowData or ADVClickData has an entry for adId, tagged "Baidu". Failure and dismissal
 * broadcast a Message with what 273 through MessageCenter.
 */
package com.ixneren.cn17k.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.ixneren.cn17k.R;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.ui.FeedAdListener;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.cn17k.view.AdvtisementPlaqueView;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.network.NetWorkUtil;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaiduAdManager implements AdViewListener, SplashAdListener {

    static final String TAG = BaiduAdManager.class.getSimpleName();

    Activity activity;
    private View rootView;
    String adId;

    RelativeLayout plaqueLayout;
    private RelativeLayout adContainer;
    private ImageView closeView;

    private AdView baiduAdView;

    InterstitialAd interstitialAd;
    AdvtisementPlaqueView plaqueView;

    NativeResponse nativeResponse;
    /**
     * Starts true and is cleared by onAdClick(), onAdFailed() and onAdPresent().
     */
    boolean adAvailable = true;
    /**
     * Set by onAdDismissed() when the first dismissal arrives without window focus; it is never
     * reset here, so every later dismissal broadcasts.
     */
    boolean dismissPending = false;

    /**
     * loadNativeAd() renders and removes the head of this list before each new request; when the
     * list is empty, nothing is drawn up front.
     */
    private List<NativeResponse> pendingResponses = new ArrayList<NativeResponse>();

    /**
     * Leaves rootView, adId and the three plaque views null, so showBanner(), showSplash() and
     * buildNativeView() throw NullPointerException on an instance built this way.
     */
    public BaiduAdManager(Activity activity) {
        this.activity = activity;
    }

    public BaiduAdManager(Activity activity, View rootView, String adId) {
        this.activity = activity;
        this.rootView = rootView;
        this.adId = adId;

        // findViewById returns null when rootView lacks the id, and the later setVisibility or
        // addView call then throws.
        this.plaqueLayout = (RelativeLayout) this.rootView.findViewById(R.id.adv_plaque_layout);
        this.adContainer = (RelativeLayout) this.rootView.findViewById(R.id.adv_plaque_view);
        this.closeView = (ImageView) this.rootView.findViewById(R.id.adv_plaque_closed_view);
    }

    /**
     * The returned view is already attached to adContainer, so adding it to another parent would
     * throw IllegalStateException.
     */
    RelativeLayout buildNativeView(final NativeResponse nativeResponse) {
        RelativeLayout layoutAdview = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);

        this.plaqueLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.adContainer.setLayoutParams(lp);
        // Clearing first keeps exactly one native ad in the container.
        this.adContainer.removeAllViews();
        this.adContainer.addView(layoutAdview);
        this.adContainer.postInvalidate();

        TextView title = (TextView) layoutAdview.findViewById(R.id.adtitle);//标题
        TextView btn = (TextView) layoutAdview.findViewById(R.id.btn);//下载提示（仅针对下载类广告）
        TextView desc = (TextView) layoutAdview.findViewById(R.id.desc);//描述
        ImageView icon =(ImageView)layoutAdview.findViewById(R.id.icon);//logo地址
        ImageView adimg = (ImageView)layoutAdview.findViewById(R.id.adimg);//广告图片地址

        title.setText(nativeResponse.getTitle());
        btn.setVisibility(View.GONE);
        desc.setText(nativeResponse.getDesc());
        desc.setVisibility(View.GONE);

        // With an empty icon URL, the icon keeps whatever the inflated layout gives it.
        if (!TextUtils.isEmpty(nativeResponse.getIconUrl())) {
            ImageLoader.getInstance().displayImage(nativeResponse.getIconUrl(),
                    icon, StoragePaths.getApp().getImageOptions(), null );
        }

        if (adimg != null) {
            ImageLoader.getInstance().displayImage(nativeResponse.getImageUrl(),
                    adimg, new SimpleImageLoadingListener());
        }

        // Runs after the view is attached and filled, so the impression is recorded on the visible
        // layout.
        nativeResponse.recordImpression(layoutAdview);
        layoutAdview.setOnClickListener(new BaiduNativeClickListener(this, nativeResponse));
        // A null lookup means adId has no show-stat entry, and nothing is sent.
        String[] data = ADVShowData.getData(this.adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], this.adId, "Baidu"));
        }

        return layoutAdview;
    }

    //***************************baner
    public void showBanner() {
        // Each call builds a new AdView and adds it without clearing adContainer, so calling it
        // twice stacks two banners; resumeBanner() only calls it when baiduAdView is null.
        plaqueLayout.setVisibility(View.VISIBLE);
        baiduAdView = new AdView(activity, "BANNER_AD_PLACE_ID");
        baiduAdView.setListener(this);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainer.addView(baiduAdView, rllp);
    }

    public void showInterstitial(final AdvertisementData datas, SystemSettingSharedPreferencesUtils sharedPreferences,
                                 AdvtisementPlaqueView plaqueView){
        LogUtil.e("jd"+TAG, "BaiduUtils InterstitialAdListener initPlaque ");
        this.plaqueView = plaqueView;

        long lastClickTime = sharedPreferences.getLongByKey(datas.getAdvId());
        long now = System.currentTimeMillis();
        // The cast binds before the multiplications, so the product is computed in long; for
        // example, showTime 2 gives 2*60*60*1000 = 7,200,000 ms.
        long interTime = (long) datas.getShowTime() * 60 * 60 * 1000;
        // A stored time of 0 means no earlier show. With last 1,000,000 and now 5,000,000, the gap
        // of 4,000,000 is below 7,200,000 and the method returns.
        if ((lastClickTime != 0L && (now - lastClickTime) < interTime) || activity == null || activity.isFinishing()) {
            return;
        }
        // The time is saved before the load, so a load that later fails still starts the throttle
        // window for this advId.
        sharedPreferences.saveLong(datas.getAdvId(), now);
        interstitialAd = new InterstitialAd(activity,AdSize.Square,"INTERSTITIAL_AD_PLACE_ID");
        interstitialAd.setListener(new BaiduInterstitialListener(this));
        // A ready ad is shown at once; otherwise loadAd() starts a load, and the result is handled
        // by BaiduInterstitialListener.
        if (interstitialAd.isAdReady()) {
            interstitialAd.showAd(activity);
        } else {
            interstitialAd.loadAd();
        }
    }

    /**
     * Every call issues a new request, even after drawing a queued response, and the result goes
     * to BaiduNativeLoadListener along with callback.
     */
    public void loadNativeAd(final FeedAdListener callback) {
        if (pendingResponses != null && !pendingResponses.isEmpty()) {
            buildNativeView(pendingResponses.remove(0));
        }

        BaiduNative baiduNative = new BaiduNative(activity, "NATIVE_AD_PLACE_ID",
                new BaiduNativeLoadListener(this, callback));

        RequestParameters requestParameters = new RequestParameters.Builder()
                .keywords("游戏,职场")
                .confirmDownloading(true)
                .build();

        baiduNative.makeRequest(requestParameters);
    }

    /**
     * When offline, only a toast is shown and callback is never invoked.
     */
    public void loadFeedAd(FeedAdListener callback, int adType) {
        if (!NetWorkUtil.isOnline()) {
            ToastUtil.showOnUi(StoragePaths.getApp().getString(R.string.common_net_error));
        } else {
            String adId;
            int adsType;
            // adType 0 selects FEED_AD_PLACE_ID_1 with ads type 1; any other value selects
            // FEED_AD_PLACE_ID_2 with ads type 2.
            if (adType == 0) {
                adId = "FEED_AD_PLACE_ID_1";
                adsType = 1;
            } else {
                adId = "FEED_AD_PLACE_ID_2";
                adsType = 2;
            }

            BaiduNative baiduNative = new BaiduNative(activity, adId, //百度feed广告位
                    new BaiduFeedListener(this, callback));

            RequestParameters requestParameters = new RequestParameters.Builder()
                    .picHeight(360)
                    .picWidth(640)
                    .keywords("游戏,职场")
                    .setAdsType(adsType)
                    .confirmDownloading(true)
                    .build();
            baiduNative.makeRequest(requestParameters);
        }
    }

    public void showSplash() {
        LogUtil.e("BaiduUtils>>>>>>>>>>>>>>>>>>", "initSpread");

        plaqueLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // The plaque is stretched to fill its parent, since the splash SDK draws into plaqueLayout
        // itself.
        plaqueLayout.setLayoutParams(lp);

        // closeSpreadView is not added to a layout here; it goes to BaiduSplashListener instead.
        ImageView closeSpreadView = new ImageView(activity);
        closeSpreadView.setImageResource(R.drawable.skip);

        BaiduSplashListener listener = new BaiduSplashListener(this, closeSpreadView);

        new SplashAd(activity, plaqueLayout, listener, "SPLASH_AD_PLACE_ID", true);
        closeSpreadView.setOnClickListener(new BaiduSkipClickListener(this));
        // BaiduTimeoutTask runs on the main looper 5000 ms later, whether or not the splash has
        // shown.
        new Handler(Looper.getMainLooper()).postDelayed(new BaiduTimeoutTask(this),5000);
    }

    /**
     * Does nothing when no banner exists. Nulling baiduAdView lets resumeBanner() build a fresh
     * one.
     */
    public void destroyBanner() {
        if (baiduAdView != null) {
            baiduAdView.destroy();
            adContainer.removeAllViews();
            baiduAdView = null;
            plaqueLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A banner that still exists is left as it is; only a destroyed or never-built banner is
     * recreated.
     */
    public void resumeBanner() {
        LogUtil.e("jdoe >>>>>>", "BaiduUtils resumeStates");
        if (baiduAdView == null) {
            showBanner();
        }
    }

    /**
     * Same steps as destroyBanner().
     */
    public void destroyBannerView() {
        if (baiduAdView != null) {
            baiduAdView.destroy();
            adContainer.removeAllViews();
            baiduAdView = null;
            plaqueLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the JSON overload, this one also clears adAvailable.
     */
    @Override
    public void onAdClick() {
        adAvailable = false;
        String[] data = ADVClickData.getData(adId);
        LogUtil.e("BaiduUtils>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "onAdClick");
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], adId, "Baidu"));
        }
    }

    @Override
    public void onAdClick(JSONObject info) {
        String[] data = ADVClickData.getData(adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], adId, "Baidu"));
        }
    }

    /**
     * With no window focus on the first call, only dismissPending is set; the broadcast waits for
     * a later call. For example, unfocused then focused gives one broadcast, on the second call.
     */
    @Override
    public void onAdDismissed() {
        LogUtil.e("BaiduUtils>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "onAdDismissed");

        if (this.plaqueView != null) {
            plaqueView.setVisibility(View.GONE);
        }

        if (activity.hasWindowFocus() || dismissPending) {
            Message message = Message.obtain();
            message.what = 273;
            MessageCenter.broadcast(message);
        } else {
            dismissPending = true;
        }
    }

    /**
     * Hides the plaque and broadcasts unconditionally, with no focus check as in onAdDismissed().
     */
    @Override
    public void onAdFailed(String reason) {
        LogUtil.e("BaiduUtils>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "onAdFailed");
        adAvailable = false;
        plaqueLayout.setVisibility(View.GONE);

        Message message = Message.obtain();
        message.what = 273;
        MessageCenter.broadcast(message);
    }

    @Override
    public void onAdPresent() {
        LogUtil.e("BaiduUtils>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "onAdPresent");
        adAvailable = false;
        String[] data = ADVShowData.getData(adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], adId, "Baidu"));
        }
    }

    @Override
    public void onAdReady(AdView adView) {

    }

    /**
     * Acts only while a banner exists: it makes the plaque visible again and sends the show stat.
     */
    @Override
    public void onAdShow(JSONObject info) {
        LogUtil.e("jdoe >>>>>>", "BaiduUtils onAdShow");
        if (baiduAdView != null) {
            plaqueLayout.setVisibility(View.VISIBLE);

            String[] data = ADVShowData.getData(adId);
            if (data != null) {
                StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], adId, "Baidu"));
            }
        }
    }

    @Override
    public void onAdSwitch() {

    }
}
