package cn.velmera.rx_sdk_x.custom;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import cn.velmera.rx_sdk_x.core.AdRequest;

/**
 * Posts one interstitial impression report. onImageLoaded starts it before the dialog shows, on
 * its own thread.
 */
final class InstImpressionReportTask
        implements Runnable
{
    final InstStream stream;

    InstImpressionReportTask(InstStream paramInstream)
    {
        stream = paramInstream;
    }

    public final void run()
    {
        // Differs from the interstitial click report only in the second argument and the target
        // URL.
        AdRequest localAdRequest = new AdRequest(2, 1, stream.context);
        DefaultHttpClient localDefaultHttpClient = null;
        try
        {
            JSONObject j = localAdRequest.buildJson();
            JSONObject j2 = new JSONObject();
            j2.put("sid", stream.sessionId);
            // Any "common" key from buildJson is replaced by an object holding only the session
            // id.
            j.put("common", j2);
            localDefaultHttpClient = new DefaultHttpClient();
            HttpPost p = new HttpPost(stream.impressionReportUrl);
            p.addHeader("Content-Type", "application/json");
            StringEntity s = new StringEntity(j.toString());
            p.setEntity(s);
            localDefaultHttpClient.execute(p);
        }
        catch (Exception localException)
        {
            // Failures are only logged, and the report is never retried.
            localException.printStackTrace();
        }
        finally
        {
            // The client is created inside the try block, so it may still be null here.
            if (localDefaultHttpClient != null) {
                localDefaultHttpClient.getConnectionManager().shutdown();
            }
        }
    }
}
