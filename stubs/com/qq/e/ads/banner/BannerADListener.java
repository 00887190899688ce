// Stand-in for the Tencent GDT ad SDK's banner callbacks, com.qq.e.ads.banner.BannerADListener
// (the SDK can't be had): the methods the app implements.
package com.qq.e.ads.banner;

public interface BannerADListener {
    void onNoAD(int errorCode);

    void onADReceiv();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
