package cn.velmera.rx_sdk_x.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import cn.velmera.rx_sdk_x.listener.AdsCallback;
import cn.velmera.rx_sdk_x.listener.ClickCallback;
import cn.velmera.rx_sdk_x.core.ContextChecker;

/**
 * Banner view. It fetches one ad on a background thread, then shows the image at full width with a
 * close button on the right. Listeners can be set at any time before the image arrives. ads is
 * read when the image loads and on clicks, and clickListener only when close is tapped.
 */
public class VelmeraStream
        extends RelativeLayout
{
    String clickReportUrl;
    String impressionReportUrl;
    String landingPageUrl;
    String sessionId;
    String imageUrl;
    public ClickCallback clickListener = null;
    public AdsCallback ads = null;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so this view must be built
     * on a Looper thread, normally the main one, for onImageLoaded to run there.
     */
    Handler handler = new VelmeraStreamHandler(this);
    Context context;
    private ImageView imageView;
    private int screenWidth;
    private int screenHeight;

    public VelmeraStream(Context paramContext)
    {
        super(paramContext);
        this.context = paramContext;

        this.imageView = new ImageView(paramContext);
        this.screenWidth = DisplayUtil.getWidth(paramContext);
        this.screenHeight = DisplayUtil.getHeight(paramContext);

        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        // The banner height is a fixed 1:6.4 share of screen width; for example 1080 px wide gives
        // 168 px. Width -1 fills the parent, and the -2 height is replaced here.
        localLayoutParams.height = ((int)(float)(this.screenWidth / 6.4D));
        this.imageView.setLayoutParams(localLayoutParams);
        // The result comes back through the handler, so onImageLoaded cannot run before this
        // constructor finishes on the same thread.
        loadAd(paramContext);
        addView(this.imageView);
    }

    public VelmeraStream(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;

        // If the check fails, no ad is loaded and imageView stays null.
        if(ContextChecker.check(paramContext)){
            this.imageView = new ImageView(paramContext);
            this.screenWidth = DisplayUtil.getWidth(paramContext);
            this.screenHeight = DisplayUtil.getHeight(paramContext);

            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            localLayoutParams.height = ((int)(float)(this.screenWidth / 6.4D));
            this.imageView.setLayoutParams(localLayoutParams);
            loadAd(paramContext);
            addView(this.imageView);
        }
    }

    private void loadAd(Context paramContext)
    {
        new Thread(new AdLoadTask(this, paramContext)).start();
    }

    protected final void reportClick()
    {
        new Thread(new ClickReportTask(this)).start();
    }

    /**
     * Runs on the handler's thread once the bitmap is decoded. The steps run in order: image,
     * close button, app callback, impression report, then click handling.
     */
    protected final void onImageLoaded(Bitmap paramBitmap)
    {
        this.imageView.setImageBitmap(paramBitmap);

        addCloseButton(this);

        if (this.ads != null) {
            this.ads.onAdShown();
        }
        new Thread(new ImpressionReportTask(this)).start();
        // Without a landing page the banner is not clickable, and only the close button responds.
        if (this.landingPageUrl != null) {
            this.imageView.setOnClickListener(new OpenLandingPageListener(this));
        }
    }

    public void addCloseButton(VelmeraStream paramVelmeraStream)
    {
        ImageView localImageView = new ImageView(paramVelmeraStream.getContext());
        localImageView.setClickable(true);
        try (InputStream in = getClass().getResourceAsStream("/assets/x.png")) {
            localImageView.setBackgroundDrawable(new BitmapDrawable(in));
        } catch (IOException e) {
        }

        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // The close button is a square one third of the banner height, e.g. 1080 / 6.4 / 3 = 56
        // px.
        float f = (float)(this.screenWidth / 6.4D / 3.0D);
        localLayoutParams.height = ((int)f);
        localLayoutParams.width = ((int)f);
        localImageView.setLayoutParams(localLayoutParams);
        // 11 is RelativeLayout.ALIGN_PARENT_RIGHT. The rule is added after setLayoutParams, but
        // the same object is passed to addView, so it still applies.
        localLayoutParams.addRule(11);
        paramVelmeraStream.addView(localImageView, localLayoutParams);
        localImageView.setOnClickListener(new ClickCallbackForwarder(this));
    }

    public void setAds(AdsCallback paramAdsCallback)
    {
        this.ads = paramAdsCallback;
    }

    public void setonClick(ClickCallback paramClickCallback)
    {
        this.clickListener = paramClickCallback;
    }
}
