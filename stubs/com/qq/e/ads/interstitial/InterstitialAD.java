// Stand-in for the Tencent GDT ad SDK's interstitial ad, com.qq.e.ads.interstitial.InterstitialAD
// (the SDK can't be had). The app only calls show() on one, and nothing in it creates or loads one,
// so the stand-in has nothing to show.
package com.qq.e.ads.interstitial;

public class InterstitialAD {

    public void show() {
    }
}
