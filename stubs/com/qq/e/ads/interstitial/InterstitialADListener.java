// Stand-in for the Tencent GDT ad SDK's interstitial callbacks,
// com.qq.e.ads.interstitial.InterstitialADListener (the SDK can't be had): the methods the app
// implements.
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {
    void onADReceive();

    void onNoAD(int errorCode);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
