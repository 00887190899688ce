// Stand-in for the Baidu ad SDK's splash ad, com.baidu.mobads.SplashAd (the SDK can't be had).
// Plain placeholder, no real ad logic: it fills the container with a solid-colour block and a
// title, reports onAdPresent, then onAdDismissed after Placeholder.SPLASH_MS (onAdClick on a tap);
// with Placeholder.noFill it reports onAdFailed instead.
package com.baidu.mobads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adstandin.Placeholder;

public class SplashAd {

    /**
     * The place id is ignored here, while the Baidu SDK loads the ad for that place.
     */
    public SplashAd(final Activity activity, final ViewGroup container, final SplashAdListener listener,
                    String placeId, final boolean canClick) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onAdFailed("no fill");
                    return;
                }
                View ad = Placeholder.view(activity, "Baidu splash ad", Placeholder.BAIDU,
                        canClick ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onAdClick();
                            }
                        } : null);
                Placeholder.splash(container, ad, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                });
                listener.onAdPresent();
            }
        }, 0);
    }
}
