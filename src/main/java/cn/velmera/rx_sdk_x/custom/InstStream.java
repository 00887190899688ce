/*
 * Full-screen interstitial dialog that requests its ad while being built but only shows itself
 * once the image arrives. The constructor lays out a centred image and a close button and starts
 * InstAdLoadTask. That task fills the URL fields and posts the bitmap to InstStreamHandler, which
 * calls onImageLoaded to set the image, start the impression report, attach the landing page
 * listener and show the dialog.
 */
package cn.velmera.rx_sdk_x.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class InstStream
        extends Dialog
{
    String clickReportUrl;
    String impressionReportUrl;
    String landingPageUrl;
    String sessionId;
    String imageUrl;
    /**
     * Created with the constructing thread's looper, so onImageLoaded runs on that thread, where
     * the views may be touched.
     */
    Handler handler = new InstStreamHandler(this);
    private RelativeLayout layout;
    private ImageView imageView;
    Context context;

    public InstStream(Context context)
    {
        super(context);
        // Must be set before addImage, which reads it for the screen size and whose load task
        // reads it for the request.
        this.context = context;
        this.layout = new RelativeLayout(getContext());
        this.layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        addImage(this.layout);
        addCloseButton(this.layout);
    }

    private void addImage(RelativeLayout parent)
    {
        this.imageView = new ImageView(parent.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int screenWidth = DisplayUtil.getWidth(this.context);
        int screenHeight = DisplayUtil.getHeight(this.context);

        // Width comes from screen width and height from screen height, each divided by 1.2. On
        // 1080 x 1920 that gives 900 wide by 1600 high. FIT_XY stretches the bitmap to fill that
        // box.
        params.height = ((int)(float)(screenHeight / 1.2D));
        params.width = ((int)(float)(screenWidth / 1.2D));

        this.imageView.setLayoutParams(params);
        // The rule lands on the same params object passed to addView below, so it still applies.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The load starts before the view is added; when built on a looper thread, the bitmap
        // message cannot be handled until the constructor returns, so the image view is in place
        // by then.
        loadAd();
        parent.addView(this.imageView, params);
    }

    private void reportImpression()
    {
        new Thread(new InstImpressionReportTask(this)).start();
    }

    private void addCloseButton(RelativeLayout parent)
    {
        ImageView closeButton = new ImageView(parent.getContext());
        closeButton.setClickable(true);
        // A missing asset gives a null stream, which try-with-resources skips closing; the catch
        // only covers the close.
        try (InputStream in = getClass().getResourceAsStream("/assets/x.png")) {
            closeButton.setBackgroundDrawable(new BitmapDrawable(in));
        } catch (IOException e) {
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A third of the banner height: 1080 px wide gives 1080 / 6.4 / 3 = 56.25, cut to a 56 px
        // square.
        float size = (float)(DisplayUtil.getWidth(this.context) / 6.4D / 3.0D);
        params.height = ((int)size);
        params.width = ((int)size);
        closeButton.setLayoutParams(params);
        // The button is pinned to the right edge. It is added after the image, so it draws on top.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setOnClickListener(new InstCloseListener(this));
        parent.addView(closeButton, params);
    }

    private void loadAd()
    {
        new Thread(new InstAdLoadTask(this)).start();
    }

    protected void reportClick()
    {
        new Thread(new InstClickReportTask(this)).start();
    }

    protected void onImageLoaded(Bitmap bitmap)
    {
        this.imageView.setImageBitmap(bitmap);
        reportImpression();
        // Without a landing URL the image stays unclickable and only the close button reacts.
        if (this.landingPageUrl != null) {
            this.imageView.setOnClickListener(new InstLandingPageListener(this));
        }
        // No title and fullscreen. Both must come before show(), which triggers onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        show();
        // Outside touches no longer dismiss the dialog.
        setCanceledOnTouchOutside(false);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs on first show, so the layout built in the constructor is attached only after the
        // image is set.
        setContentView(this.layout);
    }
}
