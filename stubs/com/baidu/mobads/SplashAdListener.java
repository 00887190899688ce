// Stand-in for the Baidu ad SDK's splash callbacks, com.baidu.mobads.SplashAdListener (the SDK
// can't be had): the methods the app implements.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
