package cn.velmera.rx_sdk_x.custom;

import android.view.View;

/**
 * Close-button handler. It dismisses the dialog and sends no report or callback.
 */
final class InstCloseListener
        implements View.OnClickListener
{
    final InstStream stream;

    InstCloseListener(InstStream paramInstream)
    {
        stream = paramInstream;
    }

    public final void onClick(View paramView)
    {
        stream.dismiss();
    }
}
