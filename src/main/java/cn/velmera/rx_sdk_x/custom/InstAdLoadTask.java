/*
 * Interstitial counterpart of the banner loader: fetches ad fields, stores them on the InstStream,
 * downloads the image and posts the bitmap with code 1, the code InstStreamHandler handles. The
 * fields are set before the message is sent, so onImageLoaded and the report tasks it starts can
 * read the landing page URL and session id.
 */
package cn.velmera.rx_sdk_x.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import cn.velmera.rx_sdk_x.core.AdDataFetcher;

final class InstAdLoadTask
        implements Runnable
{
    final InstStream stream;

    InstAdLoadTask(InstStream stream)
    {
        this.stream = stream;
    }

    public final void run()
    {
        Map<String, String> ad = AdDataFetcher.fetch(2, 2, stream.context);
        stream.imageUrl = ad.get("adm");
        stream.clickReportUrl = ad.get("cmurl");
        stream.impressionReportUrl = ad.get("pmurl1");
        stream.landingPageUrl = ad.get("ldp");
        stream.sessionId = ad.get("sid");
        // Without an image URL no message is sent, so the dialog is never shown.
        if (stream.imageUrl != null)
        {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(stream.imageUrl);
            try
            {
                HttpResponse response= client.execute(request);
                int status = response.getStatusLine().getStatusCode();
                // Non-200 responses and exceptions also leave the dialog hidden.
                if (status == 200)
                {
                    Bitmap bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
                    Message message = new Message();
                    message.what = 1;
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
                client.getConnectionManager().shutdown();
            }
        }
    }
}
