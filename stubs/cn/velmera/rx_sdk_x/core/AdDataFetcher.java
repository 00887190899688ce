// Stand-in for the velmera ad SDK's ad fetch, cn.velmera.rx_sdk_x.core.AdDataFetcher (the SDK
// can't be had). Plain placeholder, no real ad logic: it hands back the fields the app's
// cn.velmera.rx_sdk_x.custom views read, pointing at the app server's stand-in host (image,
// impression and click report URLs, landing page) with a new session id, so the app's own HTTP
// loading and reporting run. With Placeholder.noFill the map is empty (never null).
package cn.velmera.rx_sdk_x.core;

import android.content.Context;

import adstandin.Placeholder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdDataFetcher {

    /** adType 1 is the banner, 2 the interstitial; one ad is handed back whatever n asks. */
    public static Map<String, String> fetch(int adType, int n, Context context) {
        Map<String, String> ad = new HashMap<String, String>();
        if (!Placeholder.noFill) {
            String base = Placeholder.server + "advert/rxcm/";
            ad.put("adm", base + "image?type=" + adType);
            ad.put("pmurl1", base + "show");
            ad.put("cmurl", base + "click");
            ad.put("ldp", base + "landing?type=" + adType);
            ad.put("sid", UUID.randomUUID().toString());
        }
        return ad;
    }
}
