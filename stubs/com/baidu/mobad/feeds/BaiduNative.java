// Stand-in for the Baidu ad SDK's native ad request, com.baidu.mobad.feeds.BaiduNative (the SDK
// can't be had). Plain placeholder, no real ad logic: a request answers onNativeLoad with two
// placeholder ads, one web ad and one app-download ad (the app's lists keep one kind or the
// other); with Placeholder.noFill it answers onNativeFail.
package com.baidu.mobad.feeds;

import android.app.Activity;

import adstandin.Placeholder;

import java.util.ArrayList;
import java.util.List;

public class BaiduNative {

    private final BaiduNativeNetworkListener listener;

    /**
     * The activity and placeId are ignored here, whereas the Baidu SDK requests its ads for the
     * given placement id.
     */
    public BaiduNative(Activity activity, String placeId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onNativeFail(NativeErrorCode.NO_AD);
                    return;
                }
                List<NativeResponse> ads = new ArrayList<NativeResponse>();
                ads.add(new NativeResponse("Baidu ad", null));
                ads.add(new NativeResponse("Baidu app ad", "placeholder.baidu.app"));
                listener.onNativeLoad(ads);
            }
        }, 0);
    }

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode code);

        void onNativeLoad(List<NativeResponse> responses);
    }
}
