/*
 * Receives load callbacks for the native ad that loadFeed creates and turns the ad's JSON content
 * into a FeedInfo, which is appended to the owner's shared feedList. When feedType is 0, only
 * title, cta, landingURL and the screenshots url are read; any other type also reads description
 * and the icon url. After each append, the whole list and the owner's current feedAd go to the
 * caller's InMobiFeedCallback, so the callback sees every entry gathered so far, not just the new
 * one. The remaining callbacks do nothing.
 */
package com.ixneren.cn17k.adview;

import android.text.TextUtils;

import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.cn17k.ui.InMobiFeedCallback;
import com.ixneren.library.utils.LogUtil;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import org.json.JSONException;
import org.json.JSONObject;

class FeedAdListener implements InMobiNative.NativeAdListener {

	final InMobiPlaqueAd owner;
	/**
	 * 0 selects the reduced parse without icon and description; any other value selects the full
	 * parse.
	 */
	final int feedType;
	final InMobiFeedCallback callback;

	FeedAdListener(InMobiPlaqueAd owner, int feedType, InMobiFeedCallback callback){
		this.owner = owner;
		this.feedType = feedType;
		this.callback = callback;
	}

    @Override
    public void onAdLoadSucceeded(final InMobiNative inMobiNative) {
        // getAdContent() is the ad's JSON payload; its string form is parsed below, and an empty
        // string skips all handling.
        String content = inMobiNative.getAdContent().toString();
        if (!TextUtils.isEmpty(content)) {
            LogUtil.e(InMobiPlaqueAd.TAG,"mImNativeFreed>>>onAdLoadSucceeded>>>>>>>"+content);
            try {
                if(feedType==0){
                    FeedInfo feedInfo = new FeedInfo();
                    FeedInfo.ScreenshotsInfo screenshots = new FeedInfo.ScreenshotsInfo();
                    JSONObject jsonObject = new JSONObject(content);
                    String title = jsonObject.optString("title");
                    String cta = jsonObject.optString("cta");
                    String landingUrl = jsonObject.optString("landingURL");
                    // getJSONObject throws JSONException when screenshots is missing, which jumps
                    // to the catch with nothing appended; the optString fields fall back to an
                    // empty string instead.
                    JSONObject screenshotsJson = jsonObject.getJSONObject("screenshots");
                    String viewUrl = screenshotsJson.optString("url");
                    feedInfo.cta = cta;
                    // The image url is stored in ScreenshotsInfo.description, the field showFeedAd
                    // reads for the large image.
                    screenshots.description = viewUrl;
                    feedInfo.title = title;
                    feedInfo.landingURL = landingUrl;
                    feedInfo.screenshots = screenshots;
                    // feedList is shared with PageAdListener and loadPageContent, which take
                    // entries from its front.
                    owner.feedList.add(feedInfo);
                    // feedAd is assigned in loadFeed right before load() is called; the callback
                    // receives the owner's live list object, not a copy.
                    if(owner.feedAd != null && owner.feedList != null && !owner.feedList.isEmpty()){
                        callback.onInMobiFeedsLoaded(owner.feedList, owner.feedAd);
                    }
                }else{
                    FeedInfo feedInfo = new FeedInfo();
                    FeedInfo.IconInfo icon = new FeedInfo.IconInfo();
                    FeedInfo.ScreenshotsInfo screenshots = new FeedInfo.ScreenshotsInfo();
                    JSONObject jsonObject = new JSONObject(content);
                    String desc = jsonObject.optString("description");
                    String title = jsonObject.optString("title");
                    String cta = jsonObject.optString("cta");
                    String landingUrl = jsonObject.optString("landingURL");
                    // In this branch both icon and screenshots are required; if either is missing,
                    // control ends in the catch block and nothing is appended.
                    JSONObject iconJson = jsonObject.getJSONObject("icon");
                    JSONObject screenshotsJson = jsonObject.getJSONObject("screenshots");
                    String picUrl = iconJson.optString("url");
                    String viewUrl = screenshotsJson.optString("url");
                    feedInfo.cta = cta;
                    icon.url = picUrl;
                    screenshots.description = viewUrl;
                    feedInfo.title = title;
                    feedInfo.landingURL = landingUrl;
                    feedInfo.description = desc;
                    feedInfo.icon = icon;
                    feedInfo.screenshots = screenshots;
                    owner.feedList.add(feedInfo);
                    if(owner.feedAd != null && owner.feedList != null && !owner.feedList.isEmpty()){
                        callback.onInMobiFeedsLoaded(owner.feedList, owner.feedAd);
                    }
                }
            } catch (JSONException e) {
                // On a parse failure the stack trace is printed, the callback is not called and
                // the list is unchanged.
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onUserLeftApplication(InMobiNative inMobiNative) {

	}

	@Override
	public void onAdDisplayed(InMobiNative inMobiNative) {

	}

	@Override
	public void onAdDismissed(InMobiNative inMobiNative) {

	}

	@Override
	public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {

	}
}
