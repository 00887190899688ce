// Stand-in for the Baidu ad SDK's interstitial callbacks, com.baidu.mobads.InterstitialAdListener
// (the SDK can't be had): the methods the app implements.
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
