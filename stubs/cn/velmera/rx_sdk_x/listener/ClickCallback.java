// Stand-in for the velmera ad SDK's close callback, cn.velmera.rx_sdk_x.listener.ClickCallback (the
// SDK can't be had): the call the app's VelmeraStream makes.
package cn.velmera.rx_sdk_x.listener;

public interface ClickCallback {
    void onClose();
}
