package cn.velmera.rx_sdk_x.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interstitial dialog. It builds its layout up front, loads the ad on a background thread, and
 * shows itself only after an image has arrived.
 */
public class InstStream
        extends Dialog
{
    String clickReportUrl;
    String impressionReportUrl;
    String landingPageUrl;
    String sessionId;
    String imageUrl;
    Handler handler = new InstStreamHandler(this);
    private RelativeLayout layout;
    private ImageView imageView;
    Context context;

    public InstStream(Context paramContext)
    {
        super(paramContext);
        this.context = paramContext;
        this.layout = new RelativeLayout(getContext());
        this.layout.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        addImage(this.layout);
        addCloseButton(this.layout);
    }

    private void addImage(RelativeLayout paramInstream)
    {
        this.imageView = new ImageView(paramInstream.getContext());
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);

        int i = DisplayUtil.getWidth(this.context);
        int j = DisplayUtil.getHeight(this.context);

        // Width comes from screen width and height from screen height, each divided by 1.2. On
        // 1080 x 1920 that gives 900 wide by 1600 high. FIT_XY stretches the bitmap to fill that
        // box.
        localLayoutParams.height = ((int)(float)(j / 1.2D));
        localLayoutParams.width = ((int)(float)(i / 1.2D));

        this.imageView.setLayoutParams(localLayoutParams);
        // 13 is RelativeLayout.CENTER_IN_PARENT.
        localLayoutParams.addRule(13);

        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        loadAd();
        paramInstream.addView(this.imageView, localLayoutParams);
    }

    private void reportImpression()
    {
        new Thread(new InstImpressionReportTask(this)).start();
    }

    private void addCloseButton(RelativeLayout paramInstream)
    {
        ImageView localImageView = new ImageView(paramInstream.getContext());
        localImageView.setClickable(true);
        try (InputStream in = getClass().getResourceAsStream("/assets/x.png")) {
            localImageView.setBackgroundDrawable(new BitmapDrawable(in));
        } catch (IOException e) {
        }

        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // This is the same size as the banner's close button, e.g. 56 px on a 1080 px wide screen.
        float f = (float)(DisplayUtil.getWidth(this.context) / 6.4D / 3.0D);
        localLayoutParams.height = ((int)f);
        localLayoutParams.width = ((int)f);
        localImageView.setLayoutParams(localLayoutParams);
        // 11 pins the button to the right edge. It is added after the image, so it draws on top.
        localLayoutParams.addRule(11);
        localImageView.setOnClickListener(new InstCloseListener(this));
        paramInstream.addView(localImageView, localLayoutParams);
    }

    private void loadAd()
    {
        new Thread(new InstAdLoadTask(this)).start();
    }

    protected void reportClick()
    {
        new Thread(new InstClickReportTask(this)).start();
    }

    /**
     * Runs on the handler's thread. The impression is reported before the dialog is shown.
     */
    protected void onImageLoaded(Bitmap paramBitmap)
    {
        this.imageView.setImageBitmap(paramBitmap);
        reportImpression();
        if (this.landingPageUrl != null) {
            this.imageView.setOnClickListener(new InstLandingPageListener(this));
        }
        // Feature 1 removes the title and flag 1024 requests fullscreen. Both must come before
        // show(), which triggers onCreate and setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        show();
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // Attaches the layout built in the constructor when the dialog is first shown.
        setContentView(this.layout);
    }
}
