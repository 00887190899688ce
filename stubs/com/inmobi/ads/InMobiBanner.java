// Stand-in for the InMobi ad SDK's banner view, com.inmobi.ads.InMobiBanner (the SDK can't be had).
// Plain placeholder, no real ad logic: load() shows a solid-colour block with a title and reports
// onAdLoadSucceeded (a tap reports onAdInteraction and onUserLeftApplication, as a click that opens
// the landing page would); with Placeholder.noFill it reports onAdLoadFailed. The animation type is
// ignored.
package com.inmobi.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstandin.Placeholder;

import java.util.HashMap;

public class InMobiBanner extends FrameLayout {

    private BannerAdListener listener;

    /**
     * The placement id is ignored here, while the InMobi SDK requests its banner for that
     * placement.
     */
    public InMobiBanner(Activity activity, long placementId) {
        super(activity);
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus("no fill"));
                    return;
                }
                addView(Placeholder.view(getContext(), "InMobi banner ad", Placeholder.INMOBI, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdInteraction(InMobiBanner.this, new HashMap<Object, Object>());
                        listener.onUserLeftApplication(InMobiBanner.this);
                    }
                }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdLoadSucceeded(InMobiBanner.this);
            }
        }, 0);
    }

    public enum AnimationType {
        ROTATE_HORIZONTAL_AXIS
    }

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, java.util.Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, java.util.Map<Object, Object> rewards);
    }
}
