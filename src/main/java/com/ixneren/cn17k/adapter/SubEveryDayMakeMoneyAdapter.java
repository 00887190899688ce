package com.ixneren.cn17k.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.inmobi.ads.InMobiNative;
import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.cn17k.beans.FeedItem;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.library.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Set;

/**
 * Rows of the everyday make-money tab: the link ads first (adCount of them), then the SDK feed
 * ads. A link counts as done when its id (weight) is among today's clicked links; a feed ad when
 * its number after the links (from 1, as its click reports it) is in the saved clicked set.
 */
public class SubEveryDayMakeMoneyAdapter extends BaseListAdapter<Object> {
    /**
     * Read on every bind of a feed row, so a click saved elsewhere shows up once the list is
     * redrawn.
     */
    private final SystemSettingSharedPreferencesUtils prefs;
    private int adCount;
    private List<String> clickedLinks;
    private InMobiNative inMobiNative;

    public SubEveryDayMakeMoneyAdapter(Context context) {
        super(context);
        prefs = new SystemSettingSharedPreferencesUtils(context);
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setClickedLinks(List<String> clickedLinks) {
        this.clickedLinks = clickedLinks;
    }

    public void setInMobiNative(InMobiNative inMobiNative) {
        this.inMobiNative = inMobiNative;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.sub_everyday_make_money_item, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.earn_item_icon);
        TextView title = (TextView) view.findViewById(R.id.earn_item_title);
        TextView desc = (TextView) view.findViewById(R.id.earn_item_desc);
        TextView state = (TextView) view.findViewById(R.id.earn_item_state);
        Object item = getItem(position);
        boolean done;
        String iconUrl = null;
        if (item instanceof AdvertisementUrl) {
            AdvertisementUrl link = (AdvertisementUrl) item;
            iconUrl = link.getImageUrl();
            title.setText(R.string.make_money_link_title);
            desc.setText(R.string.make_money_link_desc);
            // Ids are compared as strings: weight 7 matches "7" in the list. A null list leaves
            // every link undone.
            done = clickedLinks != null && clickedLinks.contains(String.valueOf(link.getWeight()));
        } else {
            Set clicked = prefs.getSelecter();
            // Feed numbers start at 1 right after the links. With adCount 3, position 3 is feed 1
            // and position 5 is feed 3. The set is raw, so its entries are matched by equals
            // against that string.
            done = clicked != null && clicked.contains(String.valueOf(position + 1 - adCount));
            if (item instanceof NativeResponse) {
                NativeResponse ad = (NativeResponse) item;
                iconUrl = ad.getIconUrl();
                title.setText(ad.getTitle());
                desc.setText(ad.getDesc());
                ad.recordImpression(view);
            } else if (item instanceof FeedItem) {
                FeedItem ad = (FeedItem) item;
                iconUrl = ad.getLogo();
                title.setText(ad.getTitle());
                desc.setText(ad.getDesc());
                // onAdShowed is reported once per FeedItem; the isShown flag stops a rebind or a
                // scroll-back from reporting it again.
                if (!ad.isShown() && ad.getAd() != null) {
                    ad.getAd().onAdShowed();
                    ad.setIsShown(true);
                }
            } else {
                FeedInfo ad = (FeedInfo) item;
                // A FeedInfo without an icon yields a null image URL.
                iconUrl = ad.icon != null ? ad.icon.url : null;
                title.setText(ad.title);
                desc.setText(ad.description);
                if (inMobiNative != null) {
                    // The same InMobiNative is bound to every FeedInfo row that is drawn.
                    InMobiNative.bind(view, inMobiNative);
                }
            }
        }
        // Called for every row, so a recycled view gets a new image request for this item.
        ImageLoader.getInstance().displayImage(iconUrl, icon);
        state.setText(done ? R.string.make_money_done : R.string.make_money_todo);
        state.setTextColor(mContext.getResources().getColor(done ? R.color.money_done : R.color.money_btn_normal));
        return view;
    }
}
