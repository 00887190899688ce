// Stand-in for the Mediav ad SDK's ad loaders (the SDK can't be had; no file of the app calls the
// SDK's own loader names, so these entry points are the stand-in's). Plain placeholders, no real
// ad logic. A banner or splash is a solid-colour block with a title put into the container, with
// onAdviewGotAdSucceed and onAdviewRendered (onAdviewClicked and onAdviewIntoLandpage on a tap); a
// splash reports onAdviewClosed after Placeholder.SPLASH_MS. Native ads come back through
// onNativeAdLoadSucceeded. With Placeholder.noFill each answers onAdviewGotAdFail or
// onNativeAdLoadFailed instead.
package com.mediav.ads.sdk.interfaces;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adstandin.Placeholder;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class MvAds {

    private MvAds() {
    }

    /** Shows a banner in container and returns its view (the caller removes it to destroy it). */
    public static View showBanner(Activity activity, ViewGroup container, String adSpaceId,
                                  IMvAdEventListener listener) {
        return show(activity, container, "Mediav banner ad", listener, false);
    }

    /** Shows a splash filling container; it closes itself after Placeholder.SPLASH_MS. */
    public static View showSplash(Activity activity, ViewGroup container, String adSpaceId,
                                  IMvAdEventListener listener) {
        return show(activity, container, "Mediav splash ad", listener, true);
    }

    public static void loadNativeAds(Activity activity, String adSpaceId, final int count,
                                     final IMvNativeAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onNativeAdLoadFailed();
                    return;
                }
                ArrayList<IMvNativeAd> ads = new ArrayList<IMvNativeAd>();
                for (int i = 1; i <= count; i++) {
                    ads.add(new NativeAd("Mediav ad " + i));
                }
                listener.onNativeAdLoadSucceeded(ads);
            }
        }, 0);
    }

    private static View show(Activity activity, final ViewGroup container, String title,
                             final IMvAdEventListener listener, final boolean closes) {
        final View ad = Placeholder.view(activity, title, Placeholder.MEDIAV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdviewClicked();
                listener.onAdviewIntoLandpage();
            }
        });
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onAdviewGotAdFail();
                    return;
                }
                if (closes) {
                    Placeholder.splash(container, ad, new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdviewClosed();
                        }
                    });
                } else {
                    container.addView(ad, 0, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                listener.onAdviewGotAdSucceed();
                listener.onAdviewRendered();
            }
        }, 0);
        return ad;
    }

    /** A placeholder native ad; Serializable because the app keeps it in a Serializable item. */
    static final class NativeAd implements IMvNativeAd, Serializable {
        private final String title;

        NativeAd(String title) {
            this.title = title;
        }

        @Override
        public JSONObject getContent() {
            String image = Placeholder.imageUri(Placeholder.MEDIAV);
            try {
                return new JSONObject().put("title", title).put("desc", "Placeholder ad")
                        .put("logo", image).put("contentimg", image).put("btntext", "Open");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onAdShowed() {
        }

        @Override
        public void onAdClicked() {
        }
    }
}
