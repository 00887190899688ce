/*
 * Receives Mediav native-ad results for a JuxiaoAdLoader. In both outcomes it dismisses the
 * owner's progress dialog. On success it turns each loaded ad into a FeedItem, stores them in
 * owner.feedItems, and hands the list to callback.
 */
package com.ixneren.cn17k.adview;

import com.ixneren.cn17k.beans.FeedItem;
import com.ixneren.cn17k.ui.FeedAdListener;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.mediav.ads.sdk.interfaces.IMvNativeAd;
import com.mediav.ads.sdk.interfaces.IMvNativeAdListener;

import java.util.ArrayList;

import org.json.JSONObject;

class MvNativeListener implements IMvNativeAdListener {

    final JuxiaoAdLoader owner;
    final FeedAdListener callback;
    MvNativeListener(JuxiaoAdLoader owner, FeedAdListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onNativeAdLoadFailed() {
        ProgressDialogUtil.dismiss(owner.activity);

        if (this.callback != null) {
            this.callback.onFeedError();
        }
    }

    @Override
    public void onNativeAdLoadSucceeded(ArrayList<IMvNativeAd> ads) {
        ProgressDialogUtil.dismiss(owner.activity);

        // Replaced with a fresh list on every success, even when ads is empty, so earlier items
        // are dropped.
        owner.feedItems = new ArrayList<FeedItem>();
        // When ads is null or empty, callback gets neither items nor an error.
        if (ads != null && !ads.isEmpty()) {
            for (int i = 0; i < ads.size(); ++i) {
                IMvNativeAd oneAd = ads.get(i);
                // optString returns "" for a missing key, so absent fields become empty strings
                // rather than null.
                JSONObject jsonObj = oneAd.getContent();

                FeedItem oneItem = new FeedItem();
                String title = jsonObj.optString("title");//标题
                String desc = jsonObj.optString( "desc");//描述
                String logoUrl = jsonObj.optString("logo");//logo地址
                String imgUrl = jsonObj.optString("contentimg");//广告图片地址
                String btnText = jsonObj.optString("btntext");//下载提示（仅针对下载类广告）

                oneItem.setTitle(title);
                oneItem.setDesc(desc);
                oneItem.setLogo(logoUrl);
                oneItem.setAdimg(imgUrl);
                oneItem.setBtntext(btnText);
                // Keeps the SDK ad object on the item next to the copied fields.
                oneItem.setAd(ads.get(i));

                owner.feedItems.add(oneItem);
            }

            if (callback != null) {
                if (owner.feedItems != null && !owner.feedItems.isEmpty()) {
                    callback.onFeedItemsLoaded(owner.feedItems);
                } else {
                    callback.onFeedError();
                }
            }
        }
    }
}
