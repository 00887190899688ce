/*
 * Close button listener that dismisses the interstitial dialog; InstStream.addCloseButton attaches
 * it.
 */
package cn.velmera.rx_sdk_x.custom;

import android.view.View;

final class InstCloseListener
        implements View.OnClickListener
{
    final InstStream stream;

    InstCloseListener(InstStream stream)
    {
        this.stream = stream;
    }

    public final void onClick(View v)
    {
        stream.dismiss();
    }
}
