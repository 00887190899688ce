// Stand-in for the Mediav ad SDK's native ad, com.mediav.ads.sdk.interfaces.IMvNativeAd (the SDK
// can't be had): its content (title, desc, logo, contentimg, btntext) and its impression and click
// reports.
package com.mediav.ads.sdk.interfaces;

import org.json.JSONObject;

public interface IMvNativeAd {
    JSONObject getContent();

    void onAdShowed();

    void onAdClicked();
}
