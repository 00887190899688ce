/*
 * Drives one ad SDK for four uses. Banner and splash ads render straight into adContainer inside
 * plaqueLayout, both found in the given root view. In-page native ads come back through this
 * object's own listener methods and are drawn from the first ad's JSON content. Feed loads go
 * through MvNativeListener to the caller's FeedAdListener. The banner, splash and in-page paths
 * need the three-argument constructor, because the one-argument form leaves those views null.
 */
package com.ixneren.cn17k.adview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.FeedItem;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.FeedAdListener;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.mediav.ads.sdk.interfaces.IMvNativeAd;
import com.mediav.ads.sdk.interfaces.IMvNativeAdListener;
import com.mediav.ads.sdk.interfaces.MvAds;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Handles Juxiao (Mediav) banner, splash, in-page native and feed ads inside the plaque views of a
 * parent view. The one-argument constructor serves feed loads only.
 */
public class JuxiaoAdLoader implements IMvNativeAdListener {

    /**
     * Ad space ids handed to the SDK for each use.
     */
    private static final String BANNER_AD_SPACE_ID = "JUXIAO_BANNER_ID";
    private static final String SPLASH_AD_SPACE_ID = "JUXIAO_SPLASH_ID";
    private static final String NATIVE_AD_SPACE_ID = "JUXIAO_NATIVE_ID";
    private static final String FEED_AD_SPACE_ID = "JUXIAO_FEED_ID";
    /**
     * Number of ads requested per feed load.
     */
    private static final int FEED_COUNT = 6;

    Activity activity;
    String adId;
    /** True from a splash request until an SDK callback answers; AdTimeoutTask reads it. */
    boolean adPending = false;
    RelativeLayout adContainer;
    ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
    private RelativeLayout plaqueLayout;
    private View bannerView;

    public JuxiaoAdLoader(Activity activity) {
        this.activity = activity;
    }

    public JuxiaoAdLoader(Activity activity, View rootView, String adId) {
        this.activity = activity;
        this.adId = adId;
        this.plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
        this.adContainer = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_view);
    }

    /**
     * Same scaling as InMobiPlaqueAd.scaleBitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        return InMobiPlaqueAd.scaleBitmap(bm, newWidth, newHeight);
    }

    public void showBanner() {
        plaqueLayout.setVisibility(View.VISIBLE);
        // The returned view is kept so that destroy and pause can remove it; a non-null bannerView
        // means a banner is showing.
        bannerView = MvAds.showBanner(activity, adContainer, BANNER_AD_SPACE_ID, new MvLogListener(this));
    }

    public void destroyBanner() {
        if (bannerView != null) {
            adContainer.removeView(bannerView);
            bannerView = null;
            // The layout is hidden only when a banner existed; without one, destroy does nothing.
            plaqueLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the banner so that resumeBanner builds a new one.
     */
    public void pauseBanner() {
        // Unlike destroyBanner, this leaves the plaque layout visible.
        if (bannerView != null) {
            adContainer.removeView(bannerView);
            bannerView = null;
        }
    }

    public void resumeBanner() {
        // Only rebuilds after a pause or when no banner was ever shown, so repeated resumes do not
        // stack banners.
        if (bannerView == null) {
            showBanner();
        }
    }

    /**
     * Full-screen splash. Its end (close, failure, the close image or the 5 s timeout without any
     * answer) broadcasts 273.
     */
    public void showSplash() {
        plaqueLayout.setVisibility(View.VISIBLE);
        // The plaque and its container are stretched to full screen for the splash. A later native
        // load resets the container to wrap its height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        plaqueLayout.setLayoutParams(lp);
        adContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView closeImage = new ImageView(activity);
        closeImage.setImageResource(R.drawable.skip);
        closeImage.setOnClickListener(new JuxiaoCloseClickListener(this));
        // Set before the request, so AdTimeoutTask, posted just after, finds the splash pending
        // unless an answer has cleared it.
        adPending = true;
        MvAds.showSplash(activity, adContainer, SPLASH_AD_SPACE_ID, new MvAdListener(this, closeImage));
        // The timeout is always scheduled; AdTimeoutTask decides from adPending whether it still
        // has to act.
        StoragePaths.getApp().getMainHandler().postDelayed(new AdTimeoutTask(this), 5000);
    }

    /**
     * In-page ad: the first native ad is rendered into the container.
     */
    public void load() {
        // Requests one ad. The results arrive at onNativeAdLoadSucceeded or onNativeAdLoadFailed
        // on this object.
        MvAds.loadNativeAds(activity, NATIVE_AD_SPACE_ID, 1, this);
    }

    public void loadFeed(FeedAdListener callback, int type) {
        // A new MvNativeListener is made for each call to carry that caller's callback.
        MvAds.loadNativeAds(activity, FEED_AD_SPACE_ID, FEED_COUNT, new MvNativeListener(this, callback));
    }

    /**
     * Same as loadFeed.
     */
    public void loadAds(FeedAdListener callback, int type) {
        loadFeed(callback, type);
    }

    @Override
    public void onNativeAdLoadSucceeded(ArrayList<IMvNativeAd> ads) {
        // A null or empty result is handled as a failure, which hides the plaque.
        if (ads == null || ads.isEmpty()) {
            onNativeAdLoadFailed();
            return;
        }
        AdSlot slot = new AdSlot();
        slot.nativeAd = ads.get(0);
        JSONObject content = slot.nativeAd.getContent();
        // Inflated without a parent. After removeAllViews it becomes the container's only child,
        // so a second load replaces the first ad.
        RelativeLayout adView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
        plaqueLayout.setVisibility(View.VISIBLE);
        adContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        ((TextView) adView.findViewById(R.id.adtitle)).setText(content.optString("title"));
        ((TextView) adView.findViewById(R.id.desc)).setText(content.optString("desc"));
        ((TextView) adView.findViewById(R.id.btn)).setText(content.optString("btntext"));
        // optString gives "" for a missing key, so the empty check skips the icon load.
        String logo = content.optString("logo");
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.getInstance().displayImage(logo, (ImageView) adView.findViewById(R.id.icon));
        }
        ImageView adimg = (ImageView) adView.findViewById(R.id.adimg);
        String image = content.optString("contentimg");
        // The layout may lack an adimg view. The image is loaded apart from any view and placed by
        // PlaqueImageListener.
        if (adimg != null && !TextUtils.isEmpty(image)) {
            ImageLoader.getInstance().loadImage(image, new PlaqueImageListener(this, adimg));
        }
        // Clicks anywhere on the ad view go to NativeClickListener along with the slot that holds
        // the native ad.
        adView.setOnClickListener(new NativeClickListener(this, slot));
        // The SDK is told of the show before the stats log; with an empty adId, only the SDK
        // report happens.
        slot.nativeAd.onAdShowed();
        String[] data = ADVShowData.getData(adId);
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], adId, "Juxiao"));
        }
    }

    @Override
    public void onNativeAdLoadFailed() {
        // Hides the plaque without clearing what the container held before.
        plaqueLayout.setVisibility(View.GONE);
    }

    /**
     * The native ad a rendered view stands for; it takes the view's clicks.
     */
    static class AdSlot {
        IMvNativeAd nativeAd;
    }
}
