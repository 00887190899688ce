// Stand-in for the Baidu ad SDK's banner callbacks, com.baidu.mobads.AdViewListener (the SDK can't
// be had): the methods the app implements.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();
}
