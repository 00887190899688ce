// Stand-in for the velmera ad SDK's ad callbacks, cn.velmera.rx_sdk_x.listener.AdsCallback (the
// SDK can't be had): the calls the app's VelmeraStream makes.
package cn.velmera.rx_sdk_x.listener;

public interface AdsCallback {
    void onAdShown();

    void onAdClicked();
}
