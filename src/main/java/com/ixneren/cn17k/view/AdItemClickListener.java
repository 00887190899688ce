/*
 * Handles taps on rows of the make-money ad list by looking up the tapped entry in the owner's
 * shared items list and branching on its runtime type. SDK feed ads (NativeResponse, FeedItem,
 * FeedInfo) record a 1-based clickIndex on the owner, send a click stat log when ADVClickData maps
 * the ad id, and start the owner's MakeMoneyDataTask. URL ads open WebViewActivity and submit an
 * encrypted reward request through EarnIntegralAddTask. The listener reads and writes the owner's
 * package-private fields directly, so it relies on items being laid out the way refreshItems
 * builds it, with URL ads first.
 */
package com.ixneren.cn17k.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.cn17k.adview.ADVClickData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.cn17k.beans.FeedItem;
import com.ixneren.cn17k.ui.WebViewActivity;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;

/*package*/ class AdItemClickListener implements AdapterView.OnItemClickListener {
    /*package*/ final EverydayMakeMoneyView owner;

    AdItemClickListener(EverydayMakeMoneyView container) {
        owner = container;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A null or empty items list means no rows are laid out yet, so the click is ignored.
        if (owner.items != null && !owner.items.isEmpty()) {
            // The list's header row comes before the items.
            position -= ((ListView) adapterView).getHeaderViewsCount();
            // items mixes four types in a fixed order: URL ads, then Baidu responses, then Juxiao
            // feed items, then InMobi infos. The instanceof chain below picks the handling.
            Object object = owner.items.get(position);
            if (object instanceof NativeResponse) {
                NativeResponse response = (NativeResponse) object;
                // The tap and the row's view are handed to the Baidu response object; everything
                // after this is this screen's own bookkeeping.
                response.handleClick(view);
                if (owner.urlAds != null && !owner.urlAds.isEmpty()) {
                    // URL ads occupy the front of items, so subtracting their count turns the list
                    // position into a 1-based index among the SDK ads. For example, with 2 URL
                    // ads, position 3 gives 3 + 1 - 2 = 2, and that index becomes the
                    // MakeMoneyDataTask parameter.
                    owner.clickIndex = position + 1 - owner.urlAds.size();
                } else {
                    owner.clickIndex = position + 1;
                }
                final String adId = owner.advData.getAdvId();
                // getData returns null for ad ids with no click-stat mapping. When it returns a
                // value, elements 0 and 1 become the first two LogItem fields.
                String[] clickData = ADVClickData.getData(adId);
                if (clickData != null) {
                    StaticsLogService.getInstance().sendLog(new LogItem(clickData[0], clickData[1], adId, "Baidu"));
                }
                (owner.new MakeMoneyDataTask(String.valueOf(owner.clickIndex))).execute();
            } else if (object instanceof FeedItem) {
                final FeedItem feedItem = (FeedItem) object;
                // The Juxiao ad object records the click. The index and logging follow the same
                // rule as the Baidu branch.
                feedItem.getAd().onAdClicked();
                if (owner.urlAds != null && !owner.urlAds.isEmpty()) {
                    owner.clickIndex = position + 1 - owner.urlAds.size();
                } else {
                    owner.clickIndex = position + 1;
                }
                final String adId = owner.advData.getAdvId();
                String[] clickData = ADVClickData.getData(adId);
                if (clickData != null) {
                    StaticsLogService.getInstance().sendLog(new LogItem(clickData[0], clickData[1], adId, "Juxiao"));
                }

                (owner.new MakeMoneyDataTask(String.valueOf(owner.clickIndex))).execute();

            } else if (object instanceof FeedInfo) {
                final FeedInfo info = (FeedInfo) object;
                if (owner.urlAds != null && !owner.urlAds.isEmpty()) {
                    owner.clickIndex = position + 1 - owner.urlAds.size();
                } else {
                    owner.clickIndex = position + 1;
                }
                // The landing page opens externally, the click is reported and the reward task
                // starts only when an InMobi native was delivered and this info has a landing URL.
                // The stat log below is sent either way.
                if (owner.inMobiNative != null && !TextUtils.isEmpty(info.landingURL)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the intent start from owner.context even when that context is
                    // not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.parse(info.landingURL));
                    owner.context.startActivity(i);
                    owner.inMobiNative.reportAdClick(null);
                    (owner.new MakeMoneyDataTask(String.valueOf(owner.clickIndex))).execute();
                }
                final String adId = owner.advData.getAdvId();
                String[] clickData = ADVClickData.getData(adId);
                if (clickData != null) {
                    StaticsLogService.getInstance().sendLog(new LogItem(clickData[0], clickData[1], adId, "InMobi"));
                }
            } else if (object instanceof AdvertisementUrl) {
                AdvertisementUrl adsurl = (AdvertisementUrl) object;
                // The weight value serves as the advert id in the stat log and as the first field
                // of the reward payload.
                int advtId = adsurl.getWeight();
                if (!TextUtils.isEmpty(adsurl.getQuoteUrl())) {
                    StaticsLogService.getInstance().sendLog(new LogItem("1024", "2-1", advtId + "", ""));
                    String url = adsurl.getQuoteUrl();
                    Intent i = new Intent(owner.context, WebViewActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("url_17k", url);
                    // The intent is built with owner.context but started from owner.activity; the
                    // owner's constructor sets both to the same object.
                    owner.activity.startActivity(i);
                }
                // A reward request is built only for rows that have a quote URL and a non-zero
                // weight. The payload is "weight,0,url": weight 12 with url u gives "12,0,u". It
                // is encrypted with the owner's DES instance before EarnIntegralAddTask sends it.
                if (!TextUtils.isEmpty(adsurl.getQuoteUrl()) && adsurl.getWeight() != 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.valueOf(adsurl.getWeight()) + ",").append("0,").append(adsurl.getQuoteUrl());
                    LogUtil.e("zzzzzzzzzzzzzzzz", sb.toString());
                    String encString = owner.desCipher.encrypt(sb.toString());
                    (owner.new EarnIntegralAddTask(encString)).execute();
                }
            }
        }
    }
}
