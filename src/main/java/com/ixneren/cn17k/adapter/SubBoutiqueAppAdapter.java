/*
 * Renders a mixed list in one row layout. Items that are EarnIntegralDataInfo are the server's
 * apps; every other item is taken as an SDK NativeResponse ad. Both kinds fill an icon, a name, a
 * description and a download button. Server apps download through the hosting MakeMoneyActivity,
 * and SDK ads through their own click handling. setEarnDatas should be called before rows are
 * drawn, or SDK rows show only the ad's own description.
 */
package com.ixneren.cn17k.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.EarnIntegralDataInfo;
import com.ixneren.cn17k.beans.EarnIntegralDatas;
import com.ixneren.cn17k.ui.MakeMoneyActivity;
import com.ixneren.library.BaseListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of the boutique-app tab: the server's apps (download through the make-money screen) and
 * the ad SDK's download-app ads (the SDK downloads them), which earn what the group's first SDK
 * entry offers.
 */
public class SubBoutiqueAppAdapter extends BaseListAdapter<Object> {
    private EarnIntegralDatas earnDatas;

    public SubBoutiqueAppAdapter(Context context) {
        super(context);
    }

    public void setEarnDatas(EarnIntegralDatas earnDatas) {
        this.earnDatas = earnDatas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Every field below is set again for both kinds of
        // item, so no value leaks from an earlier row.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.sub_boutique_app_item, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.app_item_icon);
        TextView name = (TextView) view.findViewById(R.id.app_item_name);
        TextView desc = (TextView) view.findViewById(R.id.app_item_desc);
        View download = view.findViewById(R.id.app_item_download);
        Object item = getItem(position);
        if (item instanceof EarnIntegralDataInfo) {
            EarnIntegralDataInfo app = (EarnIntegralDataInfo) item;
            ImageLoader.getInstance().displayImage(app.getLogoUrl(), icon);
            name.setText(app.getAppName());
            desc.setText(mContext.getString(R.string.make_money_app_desc, app.getEarnName(), app.getAppSize(),
                    app.getAzIntegral()));
            // The context is cast to MakeMoneyActivity to build the download listener, so any
            // other host throws ClassCastException here.
            download.setOnClickListener(((MakeMoneyActivity) mContext).createDownloadListener(app.getDownUrl()));
        } else {
            final NativeResponse ad = (NativeResponse) item;
            ImageLoader.getInstance().displayImage(ad.getIconUrl(), icon);
            name.setText(ad.getTitle());
            // Only the first SDK entry is used. With no earn data, or a null or empty SDK list,
            // sdk is null and the row shows the ad's own description alone.
            EarnIntegralDataInfo sdk = earnDatas != null && earnDatas.getListSDK() != null
                    && !earnDatas.getListSDK().isEmpty() ? earnDatas.getListSDK().get(0) : null;
            // With an entry, the ad's description fills the format slot that server apps use for
            // their size, between the entry's earn name and its points.
            desc.setText(sdk == null ? ad.getDesc()
                    : mContext.getString(R.string.make_money_app_desc, sdk.getEarnName(), ad.getDesc(), sdk.getAzIntegral()));
            // An impression is recorded on every bind, including the rebinding of a recycled row.
            ad.recordImpression(view);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.handleClick(v);
                }
            });
        }
        return view;
    }
}
