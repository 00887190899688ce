package cn.velmera.rx_sdk_x.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import cn.velmera.rx_sdk_x.core.AdDataFetcher;

/**
 * Fetches banner ad data and the image off the main thread, then hands the bitmap to the view's
 * handler.
 */
final class AdLoadTask
        implements Runnable
{
    final VelmeraStream stream;
    private final Context context;

    AdLoadTask(VelmeraStream paramVelmeraStream, Context paramContext)
    {
        stream = paramVelmeraStream;
        context = paramContext;
    }

    public final void run()
    {
        // Blocking call. Any key missing from the result leaves its field null. A null map throws
        // here, outside the try block.
        Map localMap = AdDataFetcher.fetch(1, 1, context);
        stream.imageUrl = ((String)localMap.get("adm"));
        stream.clickReportUrl = ((String)localMap.get("cmurl"));
        stream.impressionReportUrl = ((String)localMap.get("pmurl1"));
        stream.landingPageUrl = ((String)localMap.get("ldp"));
        stream.sessionId = ((String)localMap.get("sid"));
        // Without an image URL nothing is shown and no message is sent.
        if (stream.imageUrl != null)
        {
            DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
            HttpGet localHttpGet = new HttpGet(stream.imageUrl);
            try
            {
                HttpResponse h = localDefaultHttpClient.execute(localHttpGet);
                int i = h.getStatusLine().getStatusCode();
                // Any status other than 200 drops the ad without notice.
                if (i == 200)
                {
                    // decodeStream returns null for data it cannot decode, and that null is still
                    // posted.
                    Bitmap localBitmap = BitmapFactory.decodeStream(h.getEntity().getContent());
                    Message localMessage = new Message();
                    localMessage.what = 0;
                    localMessage.obj = localBitmap;
                    stream.handler.sendMessage(localMessage);
                }
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
            finally
            {
                // The client is always created before the try block, so no null check is needed.
                localDefaultHttpClient.getConnectionManager().shutdown();
            }
        }
    }
}
