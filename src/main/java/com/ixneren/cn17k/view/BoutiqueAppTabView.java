/*
 * Builds a tab page that lists apps a user can install to earn K coins, merging server-supplied
 * app entries with Baidu download-app feed ads into one list. The host activity pushes data in
 * through setMakeMoneyData, loadEarnIntegralData and onEarnIntegralAdded, and ad results arrive
 * through the FeedAdListener methods; each of these paths can end in refreshData. refreshData
 * rebuilds dataList from dataInfos and baiduAds, drops apps whose package is in clickedApps,
 * decides which views are shown and hands the list to the adapter. The earnings totals and
 * header/footer titles are shared state read by updateVisibility, so they decide whether the list
 * appears at all.
 */
package com.ixneren.cn17k.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.cn17k.R;
import com.ixneren.cn17k.adapter.SubBoutiqueAppAdapter;
import com.ixneren.cn17k.adview.BaiduAdManager;
import com.ixneren.cn17k.adview.JuxiaoAdLoader;
import com.ixneren.cn17k.beans.EarnIntegralAddBean;
import com.ixneren.cn17k.beans.EarnIntegralBean;
import com.ixneren.cn17k.beans.EarnIntegralDataInfo;
import com.ixneren.cn17k.beans.EarnIntegralDatas;
import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.cn17k.beans.FeedItem;
import com.ixneren.cn17k.beans.MakeMoneyData;
import com.ixneren.cn17k.ui.FeedAdListener;
import com.ixneren.cn17k.ui.MakeMoneyActivity;
import com.ixneren.cn17k.utils.CacheManager;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.widget.TabIndicateContentView;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueAppTabView extends TabIndicateContentView implements FeedAdListener {
    private static final String TAG = BoutiqueAppTabView.class.getSimpleName();

    private Context context;
    private MakeMoneyActivity activity;
    private CacheManager prefs;

    private LinearLayout errorLayout;
    private MakeMoneyActivity.MakeMoneyTabListener tabListener;
    private View moneyLayout;
    private TextView rightTextView, leftTextView, footerText, headerText;
    private View rootView, headerView, footerView;
    private CustomListView listView;
    private SubBoutiqueAppAdapter adapter;
    private String todayEarn, totalEarn, headerTitle, footerTitle;

    private List<EarnIntegralDataInfo> dataInfos;
    private List<NativeResponse> baiduAds;
    /**
     * Package names of apps the user already clicked; rows for these packages are filtered out in
     * removeClickedApps.
     */
    private List<String> clickedApps;
    /**
     * Merged rows handed to the adapter: EarnIntegralDataInfo entries followed by NativeResponse
     * ads, rebuilt on each refresh.
     */
    private List<Object> dataList;

    /**
     * Keeps the tab-open log to at most one send per view; shared by the constructor and
     * onMineSelected.
     */
    private boolean logSent = false;

    public BoutiqueAppTabView(Context context, MakeMoneyActivity.MakeMoneyTabListener tabListener) {
        super("精品应用");
        this.context = context;
        activity = (MakeMoneyActivity) context;
        prefs = CacheManager.getInstance(context);
        this.tabListener = tabListener;
        // logSent is still false here, so the log is sent whenever this tab is current at
        // construction, and setting the flag stops onMineSelected from sending it again.
        if (activity.getCurrentTab() == 0 && !logSent) {
            StaticsLogService.getInstance().sendLog(new LogItem("1020", "", "", ""));
            logSent = true;
        }
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.sub_boutque_app_list, null);
        initViews(rootView);
    }

    @Override
    protected void instantiateItem() {

    }

    @Override
    protected void destroyItem() {

    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    private void initViews(View view) {
        dataList = new ArrayList<Object>();
        moneyLayout = view.findViewById(R.id.llyt_make_money);
        headerView = LayoutInflater.from(context).inflate(R.layout.make_money_header, null);
        footerView = LayoutInflater.from(context).inflate(R.layout.make_money_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer);
        headerText = (TextView) headerView.findViewById(R.id.tv_header);
        rightTextView = (TextView) view.findViewById(R.id.tv_make_money_right);
        leftTextView = (TextView) view.findViewById(R.id.tv_make_money_lift);
        listView = (CustomListView) view.findViewById(R.id.earn_integral_list);
        // Header and footer are added as non-selectable rows, so taps on them are not treated as
        // item selections.
        listView.addHeaderView(headerView, "", false);
        listView.addFooterView(footerView, "", false);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_default);
        adapter = new SubBoutiqueAppAdapter(context);
        listView.setAdapter(adapter);
        // No entries or ads exist yet, so this first refresh leaves the list empty and shows the
        // error layout until data arrives.
        refreshData();
    }

    @Override
    protected void handleMessage(Message msg) {
    }


    public void onEarnIntegralAdded(EarnIntegralAddBean bean) {
        String todayEarn = bean.getTodayEarn();
        String totalEarn = bean.getTotalEarn();
        String earnApkName = bean.getEarnApkName();
        // Labels change only when both totals and the package name are present; a partial bean
        // leaves the previous text in place.
        if (!TextUtils.isEmpty(todayEarn) && !TextUtils.isEmpty(totalEarn)
                && !TextUtils.isEmpty(earnApkName)) {
            leftTextView.setText(context.getString(R.string.money_make_yes) + todayEarn + "K币");
            rightTextView.setText(context.getString(R.string.allmoney_make_yes) + totalEarn + "K币");
        }
        // A null or empty clicked list keeps the earlier one rather than wiping the filter.
        if (bean.getClickedApp() != null && !bean.getClickedApp().isEmpty()) {
            if (clickedApps != null && !clickedApps.isEmpty()) {
                clickedApps.clear();
            }
            clickedApps = bean.getClickedApp();
        }
        // integral earned by another app: refresh the list
        if (!TextUtils.isEmpty(earnApkName) && !earnApkName.equals("com.ixneren.cn17k")) {
            refreshData();
        }
    }

    /**
     * Stores the totals and titles that updateVisibility checks, then refreshes even when the
     * labels were not updated, so the list appears once all four strings are present; a null data
     * does nothing.
     */
    public void setMakeMoneyData(MakeMoneyActivity context, MakeMoneyData data) {
        if (data != null) {
            todayEarn = data.getTodayEarn();
            totalEarn = data.getTotalEarn();
            headerTitle = data.appHeader;
            footerTitle = data.appFooter;
            List<String> clickedApp = data.getClickedApp();
            if (!TextUtils.isEmpty(todayEarn) && !TextUtils.isEmpty(totalEarn)
                    && !TextUtils.isEmpty(headerTitle) && !TextUtils.isEmpty(footerTitle)) {
                leftTextView.setText(this.context.getString(R.string.money_make_yes) + todayEarn + "K币");
                rightTextView.setText(this.context.getString(R.string.allmoney_make_yes) + totalEarn + "K币");
                headerText.setText(headerTitle);
                footerText.setText(footerTitle);
            }
            if (clickedApp != null && !clickedApp.isEmpty()) {
                clickedApps = clickedApp;
            }
            refreshData();
        }
    }

    public void loadEarnIntegralData(MakeMoneyActivity context, Object obj) {
        if (obj != null) {
            EarnIntegralBean earnIntegralBean = (EarnIntegralBean) obj;
            // Only the first element of the list object is used, cast to EarnIntegralDatas.
            if (earnIntegralBean != null && earnIntegralBean.getListObj().size() > 0) {
                // The data time is stored under a fixed preference key and its matching temporary
                // key is removed.
                if (!TextUtils.isEmpty(earnIntegralBean.getDataTime())) {
                    prefs.remove(earnIntegralBean.getDataTime() + "_temp");
                    prefs.put("17k_earn_integral_data_key", earnIntegralBean.getDataTime());
                }
                EarnIntegralDatas earnDatas = (EarnIntegralDatas) earnIntegralBean.getListObj().get(0);
                adapter.setEarnDatas(earnDatas);

                // Server entries replace dataInfos only when the new list is non-empty; an empty
                // list keeps the entries shown before.
                if (earnDatas.getListZT() != null && !earnDatas.getListZT().isEmpty()) {
                    dataInfos = earnDatas.getListZT();
                    refreshData();
                }
                // The first SDK entry's advId picks the ad network: BAIDU loads a feed ad whose
                // result comes back through onBaiduFeedsLoaded, JUXIAO uses the Juxiao loader with
                // this view as listener, and any other value loads no ads.
                if (earnDatas.getListSDK() != null && !earnDatas.getListSDK().isEmpty()) {
                    if (earnDatas.getListSDK().size() >= 1) {
                        if (!TextUtils.isEmpty(earnDatas.getListSDK().get(0).getAdvId())
                                && earnDatas.getListSDK().get(0).getAdvId().equals("BAIDU")) {
                            BaiduAdManager baiduAdManager = new BaiduAdManager(context);
                            baiduAdManager.loadFeedAd(this, 1);
                        } else if (!TextUtils.isEmpty(earnDatas.getListSDK().get(0).getAdvId())
                                && earnDatas.getListSDK().get(0).getAdvId().equals("JUXIAO")) {
                            JuxiaoAdLoader juxiaoAdLoader = new JuxiaoAdLoader((MakeMoneyActivity) this.context);
                            juxiaoAdLoader.loadFeed(this, 1);
                        }

                    }
                }

            }
        }
    }

    /**
     * Server entries go first and ads after them, so ads appear below the apps. Example: three
     * entries and two ads, with one entry's package in clickedApps, give four rows. Filtering runs
     * before the visibility check, so a list emptied by filtering shows the error layout.
     */
    private void refreshData() {
        dataList.clear();
        if (dataInfos != null && !dataInfos.isEmpty()) {
            dataList.addAll(dataInfos);
        }

        if (baiduAds != null && !baiduAds.isEmpty()) {
            dataList.addAll(baiduAds);
        }
        removeClickedApps(dataList);
        updateVisibility(dataList);
        adapter.setDatas(dataList);
        notifyAdapter();
    }

    /**
     * With rows present, the list still stays hidden while any of the header title, footer title
     * or either total is empty; in that case the error layout is hidden too, leaving the tab
     * blank.
     */
    private void updateVisibility(List list) {
        if (list == null || list.isEmpty()) {
            moneyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(headerTitle) || TextUtils.isEmpty(footerTitle)
                    || TextUtils.isEmpty(todayEarn) || TextUtils.isEmpty(totalEarn)) {
                headerText.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                moneyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else {
                headerText.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.VISIBLE);
                moneyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBaiduFeedsLoaded(List<NativeResponse> feeds) {
        // Each call replaces baiduAds with a new list holding only ads for downloadable apps; a
        // null or empty feeds keeps the previous list.
        if (feeds != null && !feeds.isEmpty()) {
            baiduAds = new ArrayList<NativeResponse>();
            for (NativeResponse feed : feeds) {
                if (feed.isDownloadApp()) {
                    baiduAds.add(feed);
                    // The list is refreshed after each kept ad, so the last refresh includes all
                    // of them.
                    refreshData();
                }
            }
        }
        // The log is sent whenever baiduAds is non-empty after the call, including a list kept
        // from an earlier load.
        if (baiduAds != null && !baiduAds.isEmpty()) {
            StaticsLogService.getInstance().sendLog(
                    new LogItem("2013", "1-1", "KK-4", "Baidu"));
        }
    }

    @Override
    public void onInMobiFeedsLoaded(List<FeedInfo> feedInfos, InMobiNative nativeAd) {
    }

    @Override
    public void onFeedError() {
    }

    @Override
    public void onFeedItemsLoaded(List<FeedItem> feedItems) {
    }

    public void notifyAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Rows are matched by package name, from getAppPackage for ads and getPackageName for server
     * entries; nothing is removed while clickedApps is null or empty.
     */
    public void removeClickedApps(List listObj) {
        // walk backwards so removals from the same list do not skip entries
        for (int i = listObj.size() - 1; i >= 0; i--) {
            Object obj = listObj.get(i);
            if (obj instanceof NativeResponse) {
                NativeResponse baiduAd = (NativeResponse) obj;
                String baiduPackageName = baiduAd.getAppPackage();
                if (clickedApps != null && !clickedApps.isEmpty() && clickedApps.contains(baiduPackageName)) {
                    // Removing from the source list as well keeps the row from returning on a
                    // later refresh, even if clickedApps changes.
                    dataList.remove(baiduAd);
                    baiduAds.remove(baiduAd);
                }
            } else if (obj instanceof EarnIntegralDataInfo) {
                EarnIntegralDataInfo dataInfo = (EarnIntegralDataInfo) obj;
                String packageName = dataInfo.getPackageName();
                if (clickedApps != null && !clickedApps.isEmpty() && clickedApps.contains(packageName)) {
                    dataList.remove(dataInfo);
                    dataInfos.remove(dataInfo);
                }
            }

        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected void onMineSelected() {
        // Both the log and the tab-selected callback need a listener; the log is sent only if
        // neither the constructor nor an earlier selection already sent it.
        if (tabListener != null) {
            if (!logSent) {
                StaticsLogService.getInstance().sendLog(
                        new LogItem("1020", "", "", ""));
                logSent = true;
            }
            tabListener.onTabSelected("tag_jingpin_app");
        }
    }

}
