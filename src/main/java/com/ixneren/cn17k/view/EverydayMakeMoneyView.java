/*
 * Builds the daily-earnings tab: a list of advertisement rows plus today's and total coin figures,
 * loaded lazily the first time the tab is selected. That first selection reads the KK-4 ad config,
 * adds its image URL ads at once and asks one feed SDK (Baidu, Juxiao or InMobi) for more. Each
 * SDK callback stores its list and calls refreshItems, which rebuilds the shared items list in a
 * fixed order and pushes it to the adapter. Row clicks go to AdItemClickListener, which starts the
 * inner tasks; their results update the texts, the clicked-advert set saved in preferences, and
 * the adapter.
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
import com.ixneren.cn17k.adapter.SubEveryDayMakeMoneyAdapter;
import com.ixneren.cn17k.adview.ADVShowData;
import com.ixneren.cn17k.adview.BaiduAdManager;
import com.ixneren.cn17k.adview.InMobiPlaqueAd;
import com.ixneren.cn17k.adview.JuxiaoAdLoader;
import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.cn17k.beans.EarnIntegralAddBean;
import com.ixneren.cn17k.beans.FeedInfo;
import com.ixneren.cn17k.beans.FeedItem;
import com.ixneren.cn17k.beans.MakeMoneyData;
import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.ui.FeedAdListener;
import com.ixneren.cn17k.ui.MakeMoneyActivity;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.DES;
import com.ixneren.library.utils.ToastUtil;
import com.ixneren.library.widget.TabIndicateContentView;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class EverydayMakeMoneyView extends TabIndicateContentView implements FeedAdListener {

    private static final String TAG = EverydayMakeMoneyView.class.getSimpleName();
    Context context;
    MakeMoneyActivity activity;
    private MakeMoneyActivity.MakeMoneyTabListener tabListener;
    private View rootView;
    private CustomListView listView;
    /**
     * Shared with AdItemClickListener, which encrypts reward payloads with it.
     */
    DES desCipher;


    private LinearLayout errorDefaultView;

    private TextView footerText;
    private TextView headerText;

    private TextView allMoneyText;
    private TextView todayMoneyText;
    /**
     * updateVisibility shows the list only when todayEarn, totalEarn, linkHeader and linkFooter
     * are all non-empty. Only applyMakeMoneyData sets the two link texts.
     */
    String todayEarn;
    String totalEarn;
    String linkHeader;
    String linkFooter;
    private SystemSettingSharedPreferencesUtils prefs;

    private SubEveryDayMakeMoneyAdapter adapter;
    /**
     * refreshItems rebuilds this list on every change. AdItemClickListener reads it by list
     * position, so its order (URL ads, Baidu, Juxiao, InMobi) is what the click-index arithmetic
     * depends on.
     */
    List<Object> items;
    private List<NativeResponse> baiduAds;
    AdvertisementData advData;
    /**
     * Keeps only entries that have an image URL. It is appended to in loadAds and never cleared,
     * so these rows always lead items.
     */
    List<AdvertisementUrl> urlAds;
    private List<FeedItem> feedItems;
    private List<String> clickedLinks;
    private List<String> clickedAdverts;
    private List<FeedInfo> inMobiAds;
    InMobiNative inMobiNative;
    private View moneyLayout;
    private View headerView;
    private View footerView;
    /**
     * 1-based index of the last tapped SDK ad, counted after the URL ads and written by
     * AdItemClickListener.
     */
    int clickIndex;
    /**
     * Holds the clicked-advert ids also saved through prefs.setSelecter. applyMakeMoneyData
     * rebuilds it, while MakeMoneyDataTask only adds to it.
     */
    private Set<String> clickedAdvertSet;

    /**
     * Set once loadAds finds URL ads. After that, onMineSelected keeps the current advData instead
     * of looking it up again.
     */
    private boolean adLoaded = false;

    /**
     * Guards the one-time tab-open log and the call to loadAds, so ads are requested only on the
     * first selection.
     */
    private boolean statsLogged = false;

    public EverydayMakeMoneyView(Context context, MakeMoneyActivity.MakeMoneyTabListener tabListener) {
        super("每日赚钱");
        this.context = context;
        // The cast means this view works only with a MakeMoneyActivity context.
        activity = (MakeMoneyActivity) context;
        this.tabListener = tabListener;
        rootView = LayoutInflater.from(context).inflate(R.layout.sub_everyday_make_money_list, null);
        prefs = new SystemSettingSharedPreferencesUtils(context);
        desCipher = new DES("DES_KEY_PLACEHOLDER");
        initViews(rootView);
    }

    private void initViews(View rootView) {
        items = new ArrayList<>();
        clickedAdvertSet = new HashSet<>();
        urlAds = new ArrayList<>();
        listView = (CustomListView) rootView.findViewById(R.id.earn_integral_list);
        moneyLayout = rootView.findViewById(R.id.llyt_make_money);
        allMoneyText = (TextView) rootView.findViewById(R.id.tv_make_money_right);
        todayMoneyText = (TextView) rootView.findViewById(R.id.tv_make_money_lift);
        headerView = LayoutInflater.from(context).inflate(R.layout.make_money_header, null);
        footerView = LayoutInflater.from(context).inflate(R.layout.make_money_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer);
        headerText = (TextView) headerView.findViewById(R.id.tv_header);
        errorDefaultView = (LinearLayout) rootView.findViewById(R.id.error_default);

        // Header and footer are added as non-selectable rows before setAdapter, which older
        // Android versions require. The header is why AdItemClickListener subtracts
        // getHeaderViewsCount from positions.
        listView.addFooterView(footerView, "", false);
        listView.addHeaderView(headerView, "", false);
        adapter = new SubEveryDayMakeMoneyAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdItemClickListener(this));
    }

    private void loadAds(final MakeMoneyActivity activity) {
        // Without an ad id nothing is requested, but refreshItems still runs at the end so the
        // empty-state view appears.
        if (advData != null && advData.getAdvId() != null) {
            if (advData.getUrlsdata() != null && !advData.getUrlsdata().isEmpty()) {
                adLoaded = true;
                for (AdvertisementUrl ads : advData.getUrlsdata()) {
                    if (!TextUtils.isEmpty(ads.getImageUrl())) {
                        urlAds.add(ads);
                        // Updated after each kept URL ad so the adapter knows how many leading
                        // rows are URL ads.
                        adapter.setAdCount(urlAds.size());
                    }

                }
                // Shows the URL ads right away, before any SDK feed answers.
                refreshItems();
            }
            // Only one SDK is asked, chosen by the info string. Its rows arrive later through the
            // FeedAdListener callbacks on this view, each of which calls refreshItems.
            if (!TextUtils.isEmpty(advData.getInfo()) && advData.getInfo().equals("BAIDU")) {
                BaiduAdManager manager = new BaiduAdManager(activity);
                manager.loadFeedAd(this, 0);
            } else if (!TextUtils.isEmpty(advData.getInfo()) && advData.getInfo().equals("JUXIAO")) {
                JuxiaoAdLoader loader = new JuxiaoAdLoader(activity);
                loader.loadFeed(this, 1);
            } else if (!TextUtils.isEmpty(advData.getInfo()) && advData.getInfo().equals("InMobi")) {
                InMobiPlaqueAd adLoad = new InMobiPlaqueAd(activity);
                adLoad.loadFeed(this, 0);
            }
        }
        refreshItems();

    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds items from scratch on every call and hands the result to the adapter: URL ads, then
     * up to five Baidu ads, then Juxiao feed items, then all InMobi infos.
     */
    private void refreshItems() {
        Random random = new Random();
        List<NativeResponse> pickedBaiduAds = new ArrayList<>();
        List<FeedItem> pickedFeedItems = new ArrayList<>();
        boolean baiduAdsPicked = false;
        items.clear();
        if (urlAds != null && !urlAds.isEmpty()) {
            items.addAll(urlAds);
            adapter.setAdCount(urlAds.size());
        }
        // 广告不少于6条时随机抽取5条
        if (baiduAds != null && !baiduAds.isEmpty()) {
            // This is a partial Fisher-Yates shuffle: each step swaps a random element from the
            // untouched tail into slot i and takes it, stopping after i == 4, so exactly five
            // distinct ads are picked. From 8 ads, step 0 draws from indices 0-7 and step 1 from
            // 1-7. The swaps reorder baiduAds itself, so the next call starts from the shuffled
            // order.
            if (baiduAds.size() >= 6) {
                for (int i = 0; i < baiduAds.size(); i++) {
                    int swapIndex = i + random.nextInt(baiduAds.size() - i);
                    Collections.swap(baiduAds, i, swapIndex);
                    pickedBaiduAds.add(baiduAds.get(i));
                    if (i == 4) {
                        baiduAdsPicked = true;
                        break;
                    }
                }
                items.addAll(pickedBaiduAds);
            } else {
                items.addAll(baiduAds);
            }
        }
        if (feedItems != null && !feedItems.isEmpty()) {
            if (feedItems.size() >= 6) {
                for (int i = 0; i < feedItems.size(); i++) {
                    // When five Baidu ads were sampled, this loop breaks on its first pass and
                    // pickedFeedItems stays empty, so no Juxiao rows are added. With fewer than
                    // six feed items, all of them are added whatever happened with Baidu.
                    if (!baiduAdsPicked) {
                        int swapIndex = i + random.nextInt(feedItems.size() - i);
                        Collections.swap(feedItems, i, swapIndex);
                        pickedFeedItems.add(feedItems.get(i));
                        if (i == 4) {
                            break;
                        }
                    } else {
                        break;
                    }


                }
                items.addAll(pickedFeedItems);
            } else {
                items.addAll(feedItems);
            }
        }
        if (clickedLinks != null && !clickedLinks.isEmpty()) {
            // Links are passed only when non-empty, so the adapter keeps an earlier list when a
            // later response has none.
            adapter.setClickedLinks(clickedLinks);
        }
        if (inMobiAds != null && !inMobiAds.isEmpty()) {
            // InMobi infos are always added in full, with no sampling.
            items.addAll(inMobiAds);
        }

        // Visibility is settled from the new list before the adapter is given it.
        updateVisibility(items);
        adapter.setDatas(items);
        refreshAdapter();

    }

    /**
     * With rows present, the list, header, footer and money bar show only when all four earnings
     * and link texts are non-empty; otherwise they are all hidden and the error view stays hidden
     * too. An empty or null list shows only the error view.
     */
    private void updateVisibility(List list) {
        if (list != null && !list.isEmpty()) {
            errorDefaultView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(linkHeader) && !TextUtils.isEmpty(linkFooter) && !TextUtils.isEmpty(todayEarn) && !TextUtils.isEmpty(totalEarn)) {
                headerText.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.VISIBLE);
                moneyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            } else {
                headerText.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                moneyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        } else {
            errorDefaultView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }

    }


    @Override
    protected void destroyItem() {

    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected void instantiateItem() {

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
        if (!adLoaded) {
            // Looked up again on each selection until URL ads have been shown.
            advData = AdvertisementManager.getInstance().getAdvertisementById("KK-4");
        }
        // With a null tabListener, neither the open log nor the ad load ever runs.
        if (tabListener != null) {
            if (!statsLogged) {
                StaticsLogService.getInstance().sendLog(new LogItem("1011", "", "", ""));
                statsLogged = true;
                loadAds((MakeMoneyActivity) context);
            }
            tabListener.onTabSelected("tag_everyday_makemoney");
        }
    }

    /**
     * Called with reward results. Only the coin texts change here; the header and footer stay as
     * they are.
     */
    public void onEarnIntegralUpdated(EarnIntegralAddBean addBean) {
        String today = addBean.getTodayEarn();
        String total = addBean.getTotalEarn();
        if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(total)) {
            todayMoneyText.setText(context.getString(R.string.money_make_yes) + today + "K币");
            allMoneyText.setText(context.getString(R.string.allmoney_make_yes) + total + "K币");
        }
        if (addBean.getClickedLink() != null && !addBean.getClickedLink().isEmpty()) {
            clickedLinks = addBean.getClickedLink();
        }
        refreshItems();

    }

    public void applyMakeMoneyData(MakeMoneyActivity activity, MakeMoneyData data) {
        // A null data is ignored entirely. Otherwise the four texts are stored even when empty, so
        // updateVisibility sees them, and the views are written only when all four are present.
        if (data != null) {
            todayEarn = data.getTodayEarn();
            totalEarn = data.getTotalEarn();
            linkHeader = data.linkHeader;
            linkFooter = data.linkFooter;
            if (!TextUtils.isEmpty(todayEarn) && !TextUtils.isEmpty(totalEarn) && !TextUtils.isEmpty(linkHeader)
                    && !TextUtils.isEmpty(linkFooter)) {
                todayMoneyText.setText(context.getString(R.string.money_make_yes) + todayEarn + "K币");
                allMoneyText.setText(context.getString(R.string.allmoney_make_yes) + totalEarn + "K币");
                footerText.setText(linkFooter);
                headerText.setText(linkHeader);
            }
            if (data.getClickedLink() != null && !data.getClickedLink().isEmpty()) {
                clickedLinks = data.getClickedLink();
            }
            if (data.getClickedAderts() != null && !data.getClickedAderts().isEmpty()) {
                clickedAdverts = data.getClickedAderts();
            }
            // The set and the saved preference are rebuilt on each call. Because clickedAdverts is
            // replaced only by a non-empty list, a response without one reuses the previous list.
            clickedAdvertSet.clear();
            if (prefs.getSelecter() != null) {
                prefs.clearSelecter();

            }
            if (clickedAdverts != null && !clickedAdverts.isEmpty()) {
                clickedAdvertSet.addAll(clickedAdverts);
                prefs.setSelecter(clickedAdvertSet);
            }
            refreshItems();
        }
    }

    @Override
    public void onFeedError() {
    }

    @Override
    public void onBaiduFeedsLoaded(List<NativeResponse> nrList) {
        if (nrList != null && !nrList.isEmpty()) {
            baiduAds = new ArrayList<>();
            for (NativeResponse nr : nrList) {
                // Download-app responses are skipped. If every response is a download, baiduAds
                // ends up empty and neither refresh nor show log happens, so the earlier items
                // stay on screen.
                if (nr.isDownloadApp()) {

                } else {
                    baiduAds.add(nr);
                }
            }

            if (baiduAds != null && !baiduAds.isEmpty()) {
                refreshItems();
                final String adId = advData.getAdvId();
                String[] showData = ADVShowData.getData(adId);
                if (showData != null) {
                    StaticsLogService.getInstance().sendLog(new LogItem(showData[0], showData[1], adId, "Baidu"));
                }
            }
        }

    }

    @Override
    public void onInMobiFeedsLoaded(List<FeedInfo> infoList, InMobiNative nativeAd) {
        if (infoList != null && !infoList.isEmpty() && nativeAd != null) {
            // Kept so AdItemClickListener can report clicks on it; the adapter also receives it
            // for rendering.
            inMobiNative = nativeAd;
            final String adId = advData.getAdvId();
            String[] showData = ADVShowData.getData(adId);
            if (showData != null) {
                StaticsLogService.getInstance().sendLog(new LogItem(showData[0], showData[1], adId, "InMobi"));
            }
            inMobiAds = infoList;
            if (inMobiNative != null) {
                adapter.setInMobiNative(inMobiNative);
            }
            refreshItems();
        }
    }

    @Override
    public void onFeedItemsLoaded(List<FeedItem> feedList) {
        if (feedList != null && !feedList.isEmpty()) {
            final String adId = advData.getAdvId();
            String[] showData = ADVShowData.getData(adId);
            if (showData != null) {
                StaticsLogService.getInstance().sendLog(new LogItem(showData[0], showData[1], adId, "Juxiao"));
            }
            // Stored as given; refreshItems may reorder this list in place when it samples.
            feedItems = feedList;
            refreshItems();
        }

    }


    /**
     * Sends the encrypted reward payload in the background. A non-null result toasts its message
     * and is broadcast through MessageCenter with code 32905 and the bean as obj. A network error
     * leaves the result null, so nothing is shown or broadcast.
     */
    class EarnIntegralAddTask extends WorkAsyncTask<Void, Void, EarnIntegralAddBean> {
        String requestParam = "";

        EarnIntegralAddTask(String param) {
            requestParam = param;
        }

        @Override
        protected EarnIntegralAddBean doInBackground(Void... voids) {
            return fetchEarnIntegral(voids);
        }

        @Override
        protected void onPostExecute(EarnIntegralAddBean result) {

            onEarnIntegralResult(result);

        }

        @Override
        protected void onPreExecute() {

        }

        protected EarnIntegralAddBean fetchEarnIntegral(Void[] params) {
            EarnIntegralAddBean result = null;
            try {
                // The request string is passed through unchanged; a NetErrorException is printed
                // and yields null.
                result = ContentService.fetchInstallAppKb(requestParam);
            } catch (NetErrorException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onEarnIntegralResult(EarnIntegralAddBean result) {
            if (result != null) {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtil.showOnUi(result.msg);
                }
                MessageCenter.broadcast(Message.obtain(null, 32905, result));
            }

        }
    }

    /**
     * Fetches earnings with the click index as its request string. Network errors and null
     * responses both yield null, which onMakeMoneyDataResult ignores.
     */
    public class MakeMoneyDataTask extends WorkAsyncTask<String, Void, MakeMoneyData> {
        String requestParam = "";

        public MakeMoneyDataTask(String param) {
            requestParam = param;
        }

        @Override
        protected MakeMoneyData doInBackground(String... voids) {
            return fetchMakeMoneyData(voids);
        }

        @Override
        protected void onPostExecute(MakeMoneyData result) {

            onMakeMoneyDataResult(result);

        }

        @Override
        protected void onPreExecute() {

        }

        protected MakeMoneyData fetchMakeMoneyData(String[] params) {
            try {
                MakeMoneyData data = ContentService.fetchEarnMoney(requestParam);
                if (data != null) {
                    return data;
                }
            } catch (NetErrorException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Unlike applyMakeMoneyData, this adds to clickedAdvertSet instead of rebuilding it. It
         * also calls refreshAdapter rather than refreshItems, so rows are redrawn but not
         * resampled.
         */
        protected void onMakeMoneyDataResult(MakeMoneyData result) {
            if (result != null) {
                todayEarn = result.getTodayEarn();
                totalEarn = result.getTotalEarn();
                if ((!TextUtils.isEmpty(todayEarn)) && (!TextUtils.isEmpty(totalEarn))) {
                    todayMoneyText.setText(context.getString(R.string.money_make_yes) + todayEarn + "K币");
                    allMoneyText.setText(context.getString(R.string.allmoney_make_yes) + totalEarn + "K币");
                    // The activity's totals are updated only when both figures are present.
                    activity.updateMoney(todayEarn, totalEarn);
                }
                // The saved selection is cleared and then rewritten from the grown set. If the
                // response has no list, the preference stays cleared while clickedAdvertSet keeps
                // its ids.
                if (prefs.getSelecter() != null) {
                    prefs.clearSelecter();
                }
                if (result.getClickedAderts() != null) {
                    clickedAdvertSet.addAll(result.getClickedAderts());
                    prefs.setSelecter(clickedAdvertSet);
                }
                if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastUtil.showOnUi(result.getMsg());
                }
                refreshAdapter();
            }
        }

    }
}
