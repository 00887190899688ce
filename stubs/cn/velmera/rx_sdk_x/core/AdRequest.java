// Stand-in for the velmera ad SDK's report body, cn.velmera.rx_sdk_x.core.AdRequest (the SDK can't
// be had): the JSON the app posts as an impression or click report. It names the ad type, the
// action (1 impression, 2 click) and the app's package; the app puts the session under "common".
package cn.velmera.rx_sdk_x.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {

    private final int adType;
    private final int action;
    private final Context context;

    public AdRequest(int adType, int action, Context context) {
        this.adType = adType;
        this.action = action;
        this.context = context;
    }

    public JSONObject buildJson() throws JSONException {
        return new JSONObject()
                .put("type", adType)
                .put("action", action)
                .put("pkg", context.getPackageName())
                .put("common", new JSONObject());
    }
}
