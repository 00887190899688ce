/*
 * Click listener for the banner's close button that forwards the tap to the registered
 * ClickCallback's onClose, and does nothing when none is set.
 */
package cn.velmera.rx_sdk_x.custom;

import android.view.View;

final class ClickCallbackForwarder
        implements View.OnClickListener
{
    final VelmeraStream stream;

    ClickCallbackForwarder(VelmeraStream stream)
    {
        this.stream = stream;
    }

    public final void onClick(View v)
    {
        if (stream.clickListener != null) {
            stream.clickListener.onClose();
        }
    }
}
