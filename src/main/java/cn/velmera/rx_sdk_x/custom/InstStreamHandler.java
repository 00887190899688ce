/*
 * Receives the bitmap from InstAdLoadTask on the dialog's looper thread and passes it to
 * onImageLoaded; codes other than 1 are ignored.
 */
package cn.velmera.rx_sdk_x.custom;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class InstStreamHandler
        extends Handler
{
    final InstStream stream;
    InstStreamHandler(InstStream stream){this.stream = stream;}

    public final void handleMessage(Message msg){
        switch (msg.what){
            case 1:
                stream.onImageLoaded((Bitmap)msg.obj);
                break;
        }
    }
}
