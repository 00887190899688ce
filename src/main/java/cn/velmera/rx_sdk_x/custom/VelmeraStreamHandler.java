package cn.velmera.rx_sdk_x.custom;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Sends message 0, posted by AdLoadTask, to onImageLoaded on this handler's thread. Other codes
 * are ignored.
 */
final class VelmeraStreamHandler
        extends Handler
{
    final VelmeraStream stream;

    VelmeraStreamHandler(VelmeraStream paramVelmeraStream) {stream = paramVelmeraStream;}

    public final void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what){
            case 0:
                Bitmap localBitmap = (Bitmap)paramMessage.obj;
                stream.onImageLoaded(localBitmap);
                break;
        }
    }
}
