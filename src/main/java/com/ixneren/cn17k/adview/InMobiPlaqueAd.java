/*
 * Drives InMobi ads for one screen: a banner, a full-screen splash image, and native feed or
 * in-page cards, all drawn into the plaque views found under the given parent view. Each load
 * method builds an InMobi object, attaches one of the package's listener classes and starts
 * loading. The listeners read and write this object's package-private fields (plaqueImage,
 * autoDismiss, banner, feedList and the ad objects) and call back into showFeedAd or
 * showPlaqueImage. feedList is a queue shared by the feed and page listeners. The one-argument
 * constructor leaves the layout fields null, so it suits only paths that never touch those views.
 */
package com.ixneren.cn17k.adview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.InMobiFeedCallback;
import com.ixneren.library.utils.AndroidUtil;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiNative;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InMobiPlaqueAd {

    /**
     * Log tag that the listener classes in this package use for their log lines.
     */
    static final String TAG = InMobiPlaqueAd.class.getSimpleName();
    // InMobi 广告位 id
    private static final long BANNER_PLACEMENT_ID = 0L;
    /**
     * loadFeed uses this id for type 0 and FEED_PLACEMENT_ID_OTHER for any other type.
     */
    private static final long FEED_PLACEMENT_ID_TYPE_0 = 0L;
    private static final long FEED_PLACEMENT_ID_OTHER = 0L;
    private static final long SPREAD_PLACEMENT_ID = 0L;
    private static final long PAGE_PLACEMENT_ID = 0L;
    Activity activity;
    /**
     * Set by showPlaqueImage; SpreadAdListener binds the spread ad to it and logs a show only once
     * it is non-null.
     */
    ImageView plaqueImage;
    /**
     * Starts as true and is cleared when the splash image is tapped, so AutoDismissTask skips its
     * broadcast; nothing in this class sets it back to true.
     */
    boolean autoDismiss = true;
    /**
     * Non-null while a banner is attached; release and pauseBanner set it to null, and
     * resumeBanner treats null as the signal to build a new one.
     */
    InMobiBanner banner;
    RelativeLayout plaqueLayout;
    RelativeLayout plaqueContainer;
    /**
     * Key passed to ADVShowData and ADVClickData and written into every statistics record.
     */
    String adSlot;
    private View parentView;
    private ImageView closeView;
    public InMobiNative spreadAd = null;
    public InMobiNative pageAd = null;
    public InMobiNative feedAd = null;
    /**
     * FIFO of parsed native ad content: FeedAdListener and PageAdListener append to it, while
     * loadPageContent and PageAdListener remove from index 0.
     */
    List<FeedInfo> feedList = new ArrayList<>();

    /**
     * parentView, adSlot and all layout views stay null with this constructor.
     */
    public InMobiPlaqueAd(Activity activity){
        this.activity = activity;
    }

    public InMobiPlaqueAd(Activity activity,View parentView,String adSlot) {
        LogUtil.e(TAG, "inMoBibinner>>>>>>>>init");
        this.activity = activity;
        this.parentView = parentView;
        this.adSlot = adSlot;
        // These three views are looked up once here; the show and release methods reuse the
        // references.
        plaqueLayout = (RelativeLayout) parentView.findViewById(R.id.adv_plaque_layout);
        plaqueContainer = (RelativeLayout) parentView.findViewById(R.id.adv_plaque_view);
        closeView = (ImageView) parentView.findViewById(R.id.adv_plaque_closed_view);
    }


    /**
     * Returns a new bitmap stretched to exactly newWidth by newHeight, with each axis scaled on
     * its own, so the aspect ratio is not kept; for example, a 200x100 bitmap with targets 100 and
     * 100 gets scales 0.5 and 1.0, and the filter flag smooths the resampling.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
    }

    /**
     * @Description feed流广告真正的点击正在这里
     */
    RelativeLayout showFeedAd(final FeedInfo feedInfo, final InMobiNative feedAd) {
        // Inflates a fresh card on each call and replaces whatever the container held, fixing the
        // container's height at 320 dp; the returned card is already attached to plaqueContainer.
        RelativeLayout feedLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.adv_jx_feed_view, null);
        plaqueLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) AndroidUtil.dip2px(320.0F));
        plaqueContainer.setLayoutParams(layoutParam);
        plaqueContainer.removeAllViews();
        plaqueContainer.addView(feedLayout);
        plaqueContainer.postInvalidate();
        TextView title = (TextView) feedLayout.findViewById(R.id.adtitle);
        TextView desc = (TextView) feedLayout.findViewById(R.id.desc);
        ImageView iconView = (ImageView) feedLayout.findViewById(R.id.icon);
        ImageView img = (ImageView) feedLayout.findViewById(R.id.adimg);
        title.setText(feedInfo.title);
        TextView cta = (TextView) feedLayout.findViewById(R.id.btn);
        desc.setText(feedInfo.description);
        cta.setText(feedInfo.cta);
        // icon is read without a null check, so the FeedInfo must carry an IconInfo;
        // PageAdListener and the non-zero feed types always set one.
        if (!TextUtils.isEmpty(feedInfo.icon.url)) {
            ImageLoader.getInstance().displayImage(feedInfo.icon.url, iconView, StoragePaths.getApp().getImageOptions(), null);
        }
        if (img != null && !TextUtils.isEmpty(feedInfo.screenshots.description)) {
            // The large image loads through FeedImageLoadListener, which gets this object and the
            // target view; an empty url leaves the view untouched.
            ImageLoader.getInstance().loadImage(feedInfo.screenshots.description, new FeedImageLoadListener(this, img));
        }
        // Associates the native ad with the image view through the SDK; taps anywhere on the card
        // go to LandingClickListener, which also reports the click to the ad.
        InMobiNative.bind(img, feedAd);
        feedLayout.setOnClickListener(new LandingClickListener(this, feedInfo, feedAd));
        // A show record is logged each time a card is displayed, whether the call comes from
        // loadPageContent or PageAdListener.
        String[] show = ADVShowData.getData(adSlot);
        if (show != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(show[0], show[1], adSlot, "InMobi"));
            LogUtil.e(TAG,"inMoBibinner>>>>>>>>sssssssssssssssssssssssssssssss");

        }
        return feedLayout;
    }

    /**
     * @Description 通过图片实现的全屏广告
     */
    void showPlaqueImage(String imageUrl, String title, String url) {
        // Fills the container with a full-screen image stretched by FIT_XY; url becomes the target
        // that opens when the image is tapped.
        plaqueLayout.setVisibility(View.VISIBLE);
        ImageView close;
        RelativeLayout.LayoutParams plaqueParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        plaqueContainer.setLayoutParams(plaqueParam);
        close = new ImageView(activity);
        close.setImageResource(R.drawable.skip);
        // Kept in a field so SpreadAdListener can bind the spread ad to it right after this method
        // returns.
        plaqueImage = new ImageView(activity);
        plaqueImage.setScaleType(ImageView.ScaleType.FIT_XY);
        plaqueImage.setLayoutParams(plaqueParam);
        // 设置图片内容
        ImageLoader.getInstance().displayImage(imageUrl, plaqueImage);
        plaqueContainer.removeAllViews();
        plaqueContainer.addView(plaqueImage);
        // 布局关闭按钮.
        StoragePaths.getApp().getMainHandler().postDelayed(new PlaqueImagePositionTask(this, close),300L);
        close.setOnClickListener(new InMobiCloseClickListener(this));
        plaqueImage.setOnClickListener(new PlaqueImageClickListener(this, url));
        plaqueContainer.invalidate();

    }

    /**
     * @Description 横幅广告
     */
    public void showBanner() {
        LogUtil.e(TAG, "inMoBibinner>>>>>>>>dddddddllllll");
        // Each call creates a new InMobiBanner and replaces the banner field; resumeBanner calls
        // this only after pauseBanner or release has set that field to null.
        plaqueLayout.setVisibility(View.VISIBLE);
        banner = new InMobiBanner(activity, BANNER_PLACEMENT_ID);
        banner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
        banner.setListener(new InMobiBannerListener(this));
        // The banner slot is 320 by 50 dp, centred in the container.
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams((int) AndroidUtil.dip2px(320.0F),
                (int) AndroidUtil.dip2px(50.0F));
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // With no container, the banner object is created but is never added or loaded.
        if (plaqueContainer != null) {
            plaqueContainer.addView(banner, bannerParams);
            banner.load();

        }
    }

    /**
     * @Description inmoBi feed流广告
     */
    public void loadFeed(InMobiFeedCallback listener, int type) {
        // type also selects the parse in FeedAdListener: 0 reads no icon or description.
        long feedId;
        if (type == 0) {
            feedId = FEED_PLACEMENT_ID_TYPE_0;
        } else {
            feedId = FEED_PLACEMENT_ID_OTHER;
        }
        // feedAd is assigned before load() so the listener can pass it to the callback when
        // results arrive.
        feedAd = new InMobiNative(feedId, new FeedAdListener(this, type, listener));
        feedAd.load();
    }


    /**
     * @Description inMobi启动开屏广告
     */
    public void loadSpread() {
        // Starts the splash load and, separately, schedules AutoDismissTask on the main thread
        // 5000 ms later; the broadcast fires whether or not the ad has loaded, unless a tap has
        // cleared autoDismiss.
        LogUtil.e(TAG, "inMoinitSpread>>>>>>>>load spread");
        spreadAd = new InMobiNative(SPREAD_PLACEMENT_ID, new SpreadAdListener(this));
        spreadAd.load();
        new Handler(Looper.getMainLooper()).postDelayed(new AutoDismissTask(this),
                5000L);
    }

    /**
     * @Description inMobi正文广告
     */
    public void loadPageContent() {
        LogUtil.e(TAG,"inMoinitinitPageContent>>>>>>>dddddddllllll");
        // If an earlier page ad exists and an entry is queued, that entry is shown at once with
        // the earlier ad; then a new page ad replaces pageAd, and its listener shows the next
        // entry when it loads.
        if (pageAd != null){
            // 已有缓存的广告时先展示
            if(feedList != null && !feedList.isEmpty()){
                FeedInfo addInfo = feedList.remove(0);
                showFeedAd(addInfo,pageAd);
            }
        }
        // Because pageAd is replaced here, an entry that PageAdListener shows later is paired with
        // the newest ad object.
        pageAd = new InMobiNative(PAGE_PLACEMENT_ID, new PageAdListener(this));
        pageAd.load();
    }

    /**
     * Acts only while a banner exists; it empties the whole container, including any splash or
     * feed views, and hides the layout.
     */
    public void release() {
        if (banner != null && plaqueContainer != null) {
            banner.removeAllViews();
            banner = null;
            plaqueContainer.removeAllViews();
            plaqueLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 暂停横幅广告条
     *
     */
    public void pauseBanner() {
        // Detaches the banner and drops the reference but leaves the layout visible; resumeBanner
        // then builds a new banner instead of reusing this one.
        if (banner != null && plaqueContainer != null) {
            LogUtil.e(TAG,"pauseStates>>>>>>>>>>>>>>");
            plaqueContainer.removeView(banner);
            banner = null;
        }
    }
    /**
     * resume 横幅广告
     */
    public void resumeBanner(){
        if(banner == null){
            LogUtil.e(TAG,"resumeStatesload>>>>>>>>>>>>>>");
            showBanner();
        }
    }
}
