// Stand-in for the Tencent GDT ad SDK's splash ad, com.qq.e.ads.splash.SplashAD (the SDK can't be
// had). Plain placeholder, no real ad logic: it fills the container with a solid-colour block and a
// title, reports onADPresent, then onADDismissed after Placeholder.SPLASH_MS (onADClicked on a
// tap); with Placeholder.noFill it reports onNoAD instead.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adstandin.Placeholder;

public class SplashAD {

    public SplashAD(final Activity activity, final ViewGroup container, String appId, String posId,
                    final SplashADListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onNoAD(501);
                    return;
                }
                View ad = Placeholder.view(activity, "GDT splash ad", Placeholder.GDT,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onADClicked();
                            }
                        });
                Placeholder.splash(container, ad, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                });
                listener.onADPresent();
            }
        }, 0);
    }
}
