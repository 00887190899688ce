/*
 * Delivers the banner bitmap from AdLoadTask to onImageLoaded on the view's looper thread; only
 * code 0 is handled and any other message is dropped.
 */
package cn.velmera.rx_sdk_x.custom;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class VelmeraStreamHandler
        extends Handler
{
    final VelmeraStream stream;

    VelmeraStreamHandler(VelmeraStream stream) {this.stream = stream;}

    public final void handleMessage(Message msg)
    {
        switch (msg.what){
            case 0:
                stream.onImageLoaded((Bitmap)msg.obj);
                break;
        }
    }
}
