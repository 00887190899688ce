// Stand-in for the velmera ad SDK's cn.velmera.rx_sdk_x.a.b (the SDK can't be had): the close
// callback under its short name a(), as the app's VelmeraCloseListener implements it. It is
// ClickCallback, so VelmeraStream.setonClick takes it.
package cn.velmera.rx_sdk_x.a;

import cn.velmera.rx_sdk_x.listener.ClickCallback;

public interface b extends ClickCallback {
    void a();

    @Override
    default void onClose() {
        a();
    }
}
