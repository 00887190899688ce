// Stand-in for the velmera ad SDK's cn.velmera.rx_sdk_x.a.a (the SDK can't be had): the ad
// callbacks under their short names, a() shown and b() clicked, as the app's VelmeraAdListener
// implements them. It is AdsCallback, so VelmeraStream.setAds takes it.
package cn.velmera.rx_sdk_x.a;

import cn.velmera.rx_sdk_x.listener.AdsCallback;

public interface a extends AdsCallback {
    void a();

    void b();

    @Override
    default void onAdShown() {
        a();
    }

    @Override
    default void onAdClicked() {
        b();
    }
}
