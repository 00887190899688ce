// Stand-in for the Mediav ad SDK's native-ad callbacks,
// com.mediav.ads.sdk.interfaces.IMvNativeAdListener (the SDK can't be had): the methods the app
// implements.
package com.mediav.ads.sdk.interfaces;

import java.util.ArrayList;

public interface IMvNativeAdListener {
    void onNativeAdLoadSucceeded(ArrayList<IMvNativeAd> ads);

    void onNativeAdLoadFailed();
}
