package cn.velmera.rx_sdk_x.custom;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Sends message 1 from InstAdLoadTask to onImageLoaded. Code 0 belongs to the banner handler.
 */
final class InstStreamHandler
        extends Handler
{
    final InstStream stream;
    InstStreamHandler(InstStream paramInstream){stream = paramInstream;}

    public final void handleMessage(Message paramMessage){
        switch (paramMessage.what){
            case 1:
                Bitmap localBitmap = (Bitmap)paramMessage.obj;
                stream.onImageLoaded(localBitmap);
                break;
        }
    }
}
