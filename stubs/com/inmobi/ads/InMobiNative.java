// Stand-in for the InMobi ad SDK's native ad, com.inmobi.ads.InMobiNative (the SDK can't be had).
// Plain placeholder, no real ad logic: load() reports onAdLoadSucceeded, and getAdContent() is a
// JSON object with a title, a description, a button text, a landing page on the app server's
// stand-in host and solid-colour icon and screenshot images; with Placeholder.noFill load()
// reports onAdLoadFailed. Impression and click reports go nowhere.
package com.inmobi.ads;

import android.view.View;

import adstandin.Placeholder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiNative {

    private final NativeAdListener listener;

    /**
     * The placement id is ignored here, while the InMobi SDK loads its native ad for that
     * placement.
     */
    public InMobiNative(long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus("no fill"));
                } else {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                }
            }
        }, 0);
    }

    public Object getAdContent() {
        String image = Placeholder.imageUri(Placeholder.INMOBI);
        try {
            return new JSONObject()
                    .put("title", "InMobi ad")
                    .put("description", "Placeholder ad")
                    .put("cta", "Open")
                    .put("landingURL", Placeholder.server + "advert/landing")
                    .put("icon", new JSONObject().put("url", image))
                    .put("screenshots", new JSONObject().put("url", image));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void reportAdClick(Map<String, String> params) {
    }

    public static void bind(View view, InMobiNative ad) {
    }

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiNative ad);

        void onAdDismissed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }
}
