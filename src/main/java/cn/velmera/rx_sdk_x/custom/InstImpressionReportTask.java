/*
 * Posts the interstitial impression report on a worker thread, using AdRequest(2, 1) with the
 * session id placed under "common" and sending the JSON to the impression report URL.
 * InstStream.reportImpression starts it once the image is set, before the dialog is shown;
 * failures are printed and otherwise ignored.
 */
package cn.velmera.rx_sdk_x.custom;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import cn.velmera.rx_sdk_x.core.AdRequest;

final class InstImpressionReportTask
        implements Runnable
{
    final InstStream stream;

    InstImpressionReportTask(InstStream stream)
    {
        this.stream = stream;
    }

    public final void run()
    {
        AdRequest request = new AdRequest(2, 1, stream.context);
        // Created only after the body is built, so a failure there leaves nothing to shut down.
        DefaultHttpClient client = null;
        try
        {
            JSONObject body = request.buildJson();
            JSONObject common = new JSONObject();
            common.put("sid", stream.sessionId);
            body.put("common", common);
            client = new DefaultHttpClient();
            HttpPost post = new HttpPost(stream.impressionReportUrl);
            post.addHeader("Content-Type", "application/json");
            StringEntity entity = new StringEntity(body.toString());
            post.setEntity(entity);
            client.execute(post);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
