package com.ixneren.cn17k.adview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velmera.rx_sdk_x.custom.VelmeraStream;

import com.ixneren.cn17k.R;
import com.ixneren.library.utils.LogUtil;

/**
 * Plaque backed by an VelmeraStream view; rootView must contain the three adv_plaque views.
 */
public class VelmeraPlaque {

    static final String TAG = VelmeraPlaque.class.getSimpleName();

    private Activity activity;
    private View rootView;
    String adId;
    VelmeraStream stream;
    private RelativeLayout plaqueLayout;
    private RelativeLayout adContainer;
    private ImageView closeView;

    public VelmeraPlaque(final Activity activity, View rootView, String adId) {
        this.activity = activity;
        this.rootView = rootView;
        this.adId = adId;
        plaqueLayout= (RelativeLayout) this.rootView.findViewById(R.id.adv_plaque_layout);
        adContainer = (RelativeLayout) this.rootView.findViewById(R.id.adv_plaque_view);
        closeView = (ImageView) this.rootView.findViewById(R.id.adv_plaque_closed_view);
    }

    /**
     * Each call builds a new stream and adds it to adContainer without clearing the container
     * first.
     */
    public void show() {
        plaqueLayout.setVisibility(View.VISIBLE);
        stream = new VelmeraStream(activity);
        stream.setAds(new VelmeraAdListener(this));
        adContainer.addView(stream);
        if (stream != null) {
            stream.setonClick(new VelmeraCloseListener(this));
            adContainer.invalidate();
        }
    }

    /**
     * Also hides the plaque after pause(). Afterwards stream is null, so resume() shows the plaque
     * again.
     */
    public void hide() {
        if (stream != null) {
            adContainer.removeAllViews();
            stream = null;
        }
        plaqueLayout.setVisibility(View.GONE);
    }

    /**
     * Takes the stream view out of adContainer and drops it; the next resume() adds a new one.
     */
    public void pause() {
        if (stream != null) {
            LogUtil.e(TAG, "RxUtils pauseStates");
            adContainer.removeView(stream);
            stream = null;
        }
    }

    public void resume() {
        LogUtil.e(TAG, "RxUtils resumeStates");
        if (stream == null) {
            LogUtil.e(TAG, "RxUtils resumeStatesloddd");
            show();
        }
    }

}
