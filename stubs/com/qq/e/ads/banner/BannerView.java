// Stand-in for the Tencent GDT ad SDK's banner view, com.qq.e.ads.banner.BannerView (the SDK can't
// be had). Plain placeholder, no real ad logic: loadAD shows a solid-colour block with a title and
// reports onADReceiv and onADExposure (onADClicked on a tap); with Placeholder.noFill it reports
// onNoAD. The refresh interval is ignored.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstandin.Placeholder;

public class BannerView extends FrameLayout {

    private BannerADListener listener;
    private boolean destroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (Placeholder.noFill) {
                    listener.onNoAD(501);
                    return;
                }
                addView(Placeholder.view(getContext(), "GDT banner ad", Placeholder.GDT, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                listener.onADReceiv();
                listener.onADExposure();
            }
        }, 0);
    }

    public void destroy() {
        destroyed = true;
    }
}
