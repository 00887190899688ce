/*
 * Fetches one banner ad's fields on a worker thread, stores them on the VelmeraStream, then
 * downloads the image and hands the decoded bitmap to the stream's handler. The message code 0 is
 * the one VelmeraStreamHandler routes to onImageLoaded, which runs on the handler's thread, not on
 * this worker.
 */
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

final class AdLoadTask
        implements Runnable
{
    final VelmeraStream stream;
    private final Context context;

    AdLoadTask(VelmeraStream stream, Context context)
    {
        this.stream = stream;
        this.context = context;
    }

    public final void run()
    {
        // A key missing from the map leaves its field null; a null image URL ends the task with no
        // message, so the banner stays empty.
        Map<String, String> ad = AdDataFetcher.fetch(1, 1, context);
        stream.imageUrl = ad.get("adm");
        stream.clickReportUrl = ad.get("cmurl");
        stream.impressionReportUrl = ad.get("pmurl1");
        stream.landingPageUrl = ad.get("ldp");
        stream.sessionId = ad.get("sid");
        if (stream.imageUrl != null)
        {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(stream.imageUrl);
            try
            {
                HttpResponse response = client.execute(request);
                int status = response.getStatusLine().getStatusCode();
                // Only status 200 is decoded; any other status, or an exception, sends nothing.
                if (status == 200)
                {
                    Bitmap bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
                    Message message = new Message();
                    message.what = 0;
                    message.obj = bitmap;
                    stream.handler.sendMessage(message);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Shutting down releases this client's connections whether or not the request
                // succeeded.
                client.getConnectionManager().shutdown();
            }
        }
    }
}
