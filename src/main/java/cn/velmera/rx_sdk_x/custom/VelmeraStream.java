/*
 * Banner view that starts loading its ad on construction and fills in once the image arrives.
 * AdLoadTask stores the ad's URLs and session id in the package-private fields and posts the
 * bitmap through the handler to onImageLoaded. That method shows the image, adds the close button,
 * notifies the AdsCallback, starts the impression report and makes the image open the landing
 * page. Taps on the image go to OpenLandingPageListener and taps on the close button go to the
 * ClickCallback.
 */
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
     * Built with the constructing thread's looper, so onImageLoaded runs on that thread and may
     * touch the views.
     */
    Handler handler = new VelmeraStreamHandler(this);
    Context context;
    private ImageView imageView;
    private int screenWidth;
    private int screenHeight;

    public VelmeraStream(Context context)
    {
        super(context);
        this.context = context;

        this.imageView = new ImageView(context);
        this.screenWidth = DisplayUtil.getWidth(context);
        this.screenHeight = DisplayUtil.getHeight(context);

        // This RelativeLayout converts the LinearLayout params when the view is added; the width
        // and height carry over.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The banner height is a fixed 1:6.4 share of screen width; for example 1080 px wide gives
        // 168 px. The width fills the parent, and the WRAP_CONTENT height is replaced here.
        params.height = ((int)(float)(this.screenWidth / 6.4D));
        this.imageView.setLayoutParams(params);
        loadAd(context);
        addView(this.imageView);
    }

    public VelmeraStream(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        // When ContextChecker.check fails, no image view is made and no ad is requested, so the
        // view stays empty.
        if(ContextChecker.check(context)){
            this.imageView = new ImageView(context);
            this.screenWidth = DisplayUtil.getWidth(context);
            this.screenHeight = DisplayUtil.getHeight(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = ((int)(float)(this.screenWidth / 6.4D));
            this.imageView.setLayoutParams(params);
            loadAd(context);
            addView(this.imageView);
        }
    }

    private void loadAd(Context context)
    {
        new Thread(new AdLoadTask(this, context)).start();
    }

    protected final void reportClick()
    {
        new Thread(new ClickReportTask(this)).start();
    }

    protected final void onImageLoaded(Bitmap bitmap)
    {
        this.imageView.setImageBitmap(bitmap);

        // The close button appears only once an image has loaded.
        addCloseButton(this);

        // The callback is read at this point, so one set by setAds after the load finishes misses
        // onAdShown.
        if (this.ads != null) {
            this.ads.onAdShown();
        }
        new Thread(new ImpressionReportTask(this)).start();
        if (this.landingPageUrl != null) {
            this.imageView.setOnClickListener(new OpenLandingPageListener(this));
        }
    }

    public void addCloseButton(VelmeraStream parent)
    {
        ImageView closeButton = new ImageView(parent.getContext());
        closeButton.setClickable(true);
        try (InputStream in = getClass().getResourceAsStream("/assets/x.png")) {
            closeButton.setBackgroundDrawable(new BitmapDrawable(in));
        } catch (IOException e) {
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // One third of the banner height: 1080 px wide gives 1080 / 6.4 / 3 = 56.25, cut to a 56
        // px square.
        float size = (float)(this.screenWidth / 6.4D / 3.0D);
        params.height = ((int)size);
        params.width = ((int)size);
        closeButton.setLayoutParams(params);
        // The rule is added after setLayoutParams, but the same object is passed to addView, so it
        // still applies.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parent.addView(closeButton, params);
        // The forwarder reads the listener at tap time, so setonClick may be called after the
        // button is added.
        closeButton.setOnClickListener(new ClickCallbackForwarder(this));
    }

    public void setAds(AdsCallback ads)
    {
        // Read when the image loads and again when the image is tapped.
        this.ads = ads;
    }

    public void setonClick(ClickCallback clickListener)
    {
        // Used only by the close button; a null listener makes its taps do nothing.
        this.clickListener = clickListener;
    }
}
