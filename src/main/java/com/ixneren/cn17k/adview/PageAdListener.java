/*
 * Receives the in-page native ad that loadPageContent creates and turns each successful load into
 * a FeedInfo, which is shown at once through showFeedAd. The parse always needs icon and
 * screenshots objects, while description, title, cta and landingURL default to empty strings.
 * feedList may already hold entries from earlier loads, so the entry shown is not always the one
 * just parsed: with one older entry queued, the older entry is shown and the new one waits for the
 * next load.
 */
package com.ixneren.cn17k.adview;

import android.text.TextUtils;

import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.library.utils.LogUtil;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-page ad callbacks. Each success parses one FeedInfo, appends it to the shared list and takes
 * out and shows the oldest entry.
 */
class PageAdListener implements InMobiNative.NativeAdListener {

    final InMobiPlaqueAd owner;

    PageAdListener(InMobiPlaqueAd owner){
        this.owner = owner;
    }

    @Override
    public void onAdDisplayed(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdDismissed(InMobiNative inMobiNative) {

    }

    @Override
    public void onUserLeftApplication(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdLoadSucceeded(final InMobiNative inMobiNative) {
        // An empty content string skips parsing, and nothing is shown.
        String content = inMobiNative.getAdContent().toString();

        if (!TextUtils.isEmpty(content)) {
            LogUtil.e(InMobiPlaqueAd.TAG, "mImNativePag>>>onAdLoadSucceeded>>>>>>>" + content);
            try {
                FeedInfo feedInfo = new FeedInfo();
                FeedInfo.IconInfo icon = new FeedInfo.IconInfo();
                FeedInfo.ScreenshotsInfo screenshots = new FeedInfo.ScreenshotsInfo();

                JSONObject jsonObject = new JSONObject(content);
                String desc = jsonObject.optString("description");
                String title = jsonObject.optString("title");
                String cta = jsonObject.optString("cta");
                String landingUrl = jsonObject.optString("landingURL");
                // If icon or screenshots is missing, JSONException is thrown, so nothing is
                // appended or shown.
                JSONObject iconJson = jsonObject.getJSONObject("icon");
                JSONObject screenshotsJson = jsonObject.getJSONObject("screenshots");
                String picUrl = iconJson.optString("url");
                String viewUrl = screenshotsJson.optString("url");
                feedInfo.cta = cta;
                icon.url = picUrl;
                // The screenshot url goes into ScreenshotsInfo.description, the field showFeedAd
                // loads as the large image.
                screenshots.description = viewUrl;
                feedInfo.title = title;
                feedInfo.landingURL = landingUrl;
                feedInfo.description = desc;
                feedInfo.icon = icon;
                feedInfo.screenshots = screenshots;
                owner.feedList.add(feedInfo);
                // Takes the front entry out of the list and shows it; it is paired with the owner's
                // current pageAd.
                if(owner.pageAd != null && owner.feedList != null && !owner.feedList.isEmpty()){
                    FeedInfo addInfo = owner.feedList.remove(0);
                    owner.showFeedAd(addInfo, owner.pageAd);
                }

            } catch (JSONException e) {
                // On a parse error the stack trace is printed and the queue stays as it was.
                e.printStackTrace();
            }

        }
    }

    /**
     * A failed load leaves the container as it is, and no other source is tried.
     */
    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
    }

}
