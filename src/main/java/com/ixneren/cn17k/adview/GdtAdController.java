/*
 * Drives Guangdiantong banner, splash, interstitial and native feed ads inside views looked up
 * from rootView, and is itself the listener for banner, interstitial and splash events. Banner and
 * native views go into adContainer and the splash into plaqueLayout; native ads come from a
 * NativeAD whose GdtNativeListener calls showFeedAd with the first result. Shows and clicks are
 * reported to StaticsLogService when ADVShowData or ADVClickData hold entries for adId. The splash
 * path shares splashPending with GdtTimeoutTask, and a message with code 273 is broadcast on
 * dismissal, on no ad, or after five seconds if nothing presented.
 */
package com.ixneren.cn17k.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.view.AdvtisementPlaqueView;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * Handles requests to Guangdiantong.
 */
public class GdtAdController implements BannerADListener, InterstitialADListener,
        SplashADListener {
    private Activity activity;
    private View rootView;
    /**
     * Key for show and click log data; package-visible so the listener classes can read it.
     */
    String adId;

    /**
     * Outer layout shown or hidden for every ad type; the splash draws into it and GdtSkipViewTask
     * adds the skip view to it.
     */
    RelativeLayout plaqueLayout;
    private RelativeLayout adContainer;
    private BannerView bannerView;
    private InterstitialAD interstitialAd;
    private ImageView closeView;
    private NativeAD nativeAd;
    private SplashAD splashAd;
    private AdvtisementPlaqueView plaqueView;

    /**
     * True until a splash presents or reports no ad; GdtTimeoutTask reads it to decide whether to
     * broadcast.
     */
    boolean splashPending = true;

    public GdtAdController(Activity activity, View rootView, String adId) {
        this.activity = activity;
        this.rootView = rootView;
        this.adId = adId;

        // rootView must contain adv_plaque_layout, adv_plaque_view and adv_plaque_closed_view,
        // because later methods use plaqueLayout and adContainer without null checks.
        this.plaqueLayout = (RelativeLayout) this.rootView
                .findViewById(R.id.adv_plaque_layout);
        this.adContainer = (RelativeLayout) this.rootView
                .findViewById(R.id.adv_plaque_view);
        this.closeView = (ImageView) this.rootView
                .findViewById(R.id.adv_plaque_closed_view);
    }

    /**
     * Inflates the feed layout and replaces whatever adContainer held with it. It fills title,
     * icon and image from adItem, reports the exposure, wires the click handler and sends a show
     * log. The returned view is already attached to adContainer.
     */
    final RelativeLayout showFeedAd(NativeADDataRef adItem) {
        RelativeLayout nativeView = (RelativeLayout) LayoutInflater
                .from(this.activity).inflate(R.layout.adv_jx_feed_view, null);
        this.plaqueLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.adContainer.setLayoutParams(params);
        this.adContainer.removeAllViews();
        this.adContainer.addView(nativeView);
        this.adContainer.postInvalidate();

        TextView adTitle = (TextView) nativeView.findViewById(R.id.adtitle);
        TextView desc = (TextView) nativeView.findViewById(R.id.desc);
        ImageView iconView = (ImageView) nativeView.findViewById(R.id.icon);
        ImageView imagesView = (ImageView) nativeView.findViewById(R.id.adimg);
        adTitle.setText(adItem.getTitle());
        ((TextView) nativeView.findViewById(R.id.btn)).setVisibility(View.GONE);
        desc.setText(adItem.getDesc());
        desc.setVisibility(View.GONE);
        // The icon is loaded only when a URL exists, using the app's shared display options; the
        // main image is loaded whenever its view exists.
        if (!TextUtils.isEmpty(adItem.getIconUrl())) {
            ImageLoader.getInstance().displayImage(adItem.getIconUrl(),
                    iconView, StoragePaths.getApp().getImageOptions(), null);
        }
        if (imagesView != null) {
            ImageLoader.getInstance().displayImage(adItem.getImgUrl(),
                    imagesView, new SimpleImageLoadingListener());
        }
        adItem.onExposured(nativeView);
        nativeView.setOnClickListener(new GdtNativeClickListener(this, adItem));

        String[] logInfo;
        if ((logInfo = ADVShowData.getData(this.adId)) != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(logInfo[0],
                    logInfo[1], this.adId, "GuangDianTong"));
        }

        return nativeView;
    }

    /**
     * Each call builds a new BannerView and adds it to adContainer next to any existing children;
     * resumeBanner calls it only while bannerView is null.
     */
    public void showBanner() {
        this.plaqueLayout.setVisibility(View.VISIBLE);
        this.bannerView = new BannerView(this.activity, ADSize.BANNER,
                "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
        this.bannerView.setRefresh(30);
        this.bannerView.setADListener(this);
        RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.adContainer.addView(bannerView, bannerLp);
        this.bannerView.loadAD();
    }

    /**
     * Expands plaqueLayout to fill its parent and lets SplashAD load and show into it, reporting
     * back through this class's SplashADListener methods.
     */
    public void showSplash() {
        this.plaqueLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        this.plaqueLayout.setLayoutParams(lp);
        this.splashAd = new SplashAD(this.activity, this.plaqueLayout, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this);
        // Five seconds later GdtTimeoutTask broadcasts code 273 unless onADPresent or onNoAD has
        // cleared splashPending; a splash presented at 2 s stops that broadcast.
        new Handler(Looper.getMainLooper()).postDelayed(new GdtTimeoutTask(this), 5000L);
    }

    /**
     * The NativeAD is created once and reused, and each call requests one ad; the result arrives
     * in GdtNativeListener, which calls showFeedAd.
     */
    public void loadFeedAd() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.adContainer.setLayoutParams(params);
        if (this.nativeAd == null) {
            this.nativeAd = new NativeAD(this.activity,
                    "YOUR_GDT_APP_ID",
                    "YOUR_GDT_NATIVE_POS_ID",
                    new GdtNativeListener(this));
        }
        this.nativeAd.loadAD(1);
    }

    /**
     * Removes every child of adContainer, not only the banner, and hides plaqueLayout; it does
     * nothing when no banner exists.
     */
    public void destroyBanner() {
        if (this.bannerView != null) {
            this.bannerView.destroy();
            this.adContainer.removeAllViews();
            this.bannerView = null;
            this.plaqueLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the banner only after destroyBanner or releaseBanner cleared bannerView, so
     * repeated resumes do not stack banners.
     */
    public void resumeBanner() {
        LogUtil.e("devuser >>>>>>", "BaiduUtils resumeStates");
        if (this.bannerView == null) {
            showBanner();
        }
    }

    /**
     * Unlike destroyBanner, this takes only the banner out of adContainer and leaves adContainer's
     * other children in place.
     */
    public void releaseBanner() {
        if (this.bannerView != null) {
            this.bannerView.destroy();
            this.bannerView.removeAllViews();
            this.adContainer.removeView(this.bannerView);
            this.bannerView = null;
            this.plaqueLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADCloseOverlay() {
    }

    @Override
    public void onADClicked() {
        // A single method serves the onADClicked of all three listener interfaces, so every click
        // reports with the same adId and the "GuangDianTong" source.
        String[] clickSign;
        if ((clickSign = ADVClickData.getData(this.adId)) != null) {
            StaticsLogService.getInstance().sendLog(
                    new LogItem(clickSign[0],
                            clickSign[1], this.adId, "GuangDianTong"));
        }
    }

    @Override
    public void onADClosed() {
        if (this.plaqueView != null)
            this.plaqueView.setVisibility(View.GONE);
    }

    @Override
    public void onADDismissed() {
        LogUtil.e("zp", "GuangDianTong == onADDismissed");
        Message msg = Message.obtain();
        msg.what = 273;
        MessageCenter.broadcast(msg);
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADOpened() {
    }

    /**
     * Clears splashPending so the timeout no longer broadcasts, then logs the show. It builds a
     * skip image whose placement GdtSkipViewTask does 200 ms later; clicking the image broadcasts
     * code 273 through SkipClickListener.
     */
    @Override
    public void onADPresent() {
        this.splashPending = false;
        LogUtil.e("zp", "GuangDianTong == onADPresent");
        String[] logInfo;
        if ((logInfo = ADVShowData.getData(this.adId)) != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(logInfo[0],
                    logInfo[1], this.adId, "GuangDianTong"));
        }

        ImageView skipView = new ImageView(this.activity);
        skipView.setImageResource(R.drawable.skip);
        StoragePaths.getApp().getMainHandler().postDelayed(new GdtSkipViewTask(this, skipView), 200);
        skipView.setOnClickListener(new SkipClickListener(this));
    }

    @Override
    public void onADReceiv() {
        LogUtil.e("zp", "onADReceiv");
        String[] logInfo;
        if ((logInfo = ADVShowData.getData(this.adId)) != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(logInfo[0],
                    logInfo[1], this.adId, "GuangDianTong"));
        }
    }

    @Override
    public void onADReceive() {
        // The interstitial is shown as soon as it arrives, then logged as shown.
        this.interstitialAd.show();
        String[] logInfo;
        if ((logInfo = ADVShowData.getData(this.adId)) != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(logInfo[0],
                    logInfo[1], this.adId, "GuangDianTong"));
        }
    }

    /**
     * Any missing ad collapses adContainer to 0×0. Only when a splash has been created does it
     * also clear splashPending and broadcast code 273, so the timeout does not broadcast a second
     * time.
     */
    @Override
    public void onNoAD(int errorCode) {
        LogUtil.e("zp", "onNoAD" + errorCode);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        this.adContainer.setLayoutParams(params);
        if (this.splashAd != null) {
            this.splashPending = false;
            Message msg = Message.obtain();
            msg.what = 273;
            MessageCenter.broadcast(msg);
        }
    }
}
