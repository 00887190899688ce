// Stand-in for the Tencent GDT ad SDK's splash callbacks, com.qq.e.ads.splash.SplashADListener (the
// SDK can't be had): the methods the app implements.
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();

    void onADClicked();
}
