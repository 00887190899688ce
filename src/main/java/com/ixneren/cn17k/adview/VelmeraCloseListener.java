/*
 * Callback set on a VelmeraPlaque's stream; a() removes the stream's child views but leaves
 * owner.stream set.
 */
package com.ixneren.cn17k.adview;

class VelmeraCloseListener implements cn.velmera.rx_sdk_x.a.b {

    final VelmeraPlaque owner;
    VelmeraCloseListener(VelmeraPlaque owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        owner.stream.removeAllViews();
    }
}
