// Stand-in for the Tencent GDT ad SDK's native ad request, com.qq.e.ads.nativ.NativeAD (the SDK
// can't be had). Plain placeholder, no real ad logic: loadAD(n) answers onADLoaded with n
// placeholder ads; with Placeholder.noFill it answers onNoAD.
package com.qq.e.ads.nativ;

import android.app.Activity;

import adstandin.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    private final NativeAdListener listener;

    public NativeAD(Activity activity, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(final int count) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onNoAD(501);
                    return;
                }
                List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
                for (int i = 1; i <= count; i++) {
                    ads.add(new NativeADDataRef("GDT ad " + i));
                }
                listener.onADLoaded(ads);
            }
        }, 0);
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onADStatusChanged(NativeADDataRef ad);

        void onNoAD(int errorCode);
    }
}
