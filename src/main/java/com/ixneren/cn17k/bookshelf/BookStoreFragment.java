/*
 * Hosts the book-store web page in a WebViewController and drives it from a bottom bar of five tab
 * views. initView inflates the layout, wires each tab to onClick, then loads either the URL handed
 * to the host activity or the boutique page. Each click sends a statistics log item and calls a
 * load method. That method loads the tab's server URL into the web view, then calls selectTab,
 * which keeps exactly one tab view marked selected and tracks it in selectedTab.
 */
package com.ixneren.cn17k.bookshelf;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.widget.BaseFragment;

/**
 * 书城主页
 */
public class BookStoreFragment extends BaseFragment implements View.OnClickListener, WebViewController.WebViewListener {

    private View rootView;

    private View boutiqueTab; //精品
    private View rankingTab;  //排行
    private View classifyTab; //分类
    private View freeTab;     //免费活动
    private View searchTab;   //搜索
    /**
     * The tab view now marked selected. It is null until the first selectTab call, and stays null
     * when the initial page comes from the intent URL, until a tab is clicked.
     */
    private View selectedTab;

    private WebViewController webViewController;
    private TextView titleLeft;
    private View dividerView, tabsView;

    /**
     * Required by WebViewListener; this fragment takes no action when a page starts or finishes
     * loading.
     */
    @Override
    public void onPageStarted(String pageUrl) {
    }

    @Override
    public void onPageFinished(String pageUrl) {
    }

    /**
     * One constant per tab view; selectTab maps each constant to its view and its title string.
     */
    enum BookStoreTab {
        BOUTIQUE,
        RANKING,
        CLASSIFY,
        FREE,
        SERACH
    }

    @Nullable
    @Override
    public View initView() {
        rootView = View.inflate(mActivity, R.layout.fragment_main_bookstore, null);
        LogUtil.e("BookStoreFragment", "BookStoreFragment====>onCreateView");
        webViewController = (WebViewController) rootView.findViewById(R.id.webview_main_center);
        webViewController.setWebViewListener(this);
        titleLeft = (TextView) rootView.findViewById(R.id.title_left_imagebutton);
        dividerView = rootView.findViewById(R.id.btm_divider_view);
        tabsView = rootView.findViewById(R.id.btm_tabs_view);

        boutiqueTab = rootView.findViewById(R.id.btn_jingpin);
        boutiqueTab.setOnClickListener(this);
        rankingTab = rootView.findViewById(R.id.btn_paihang);
        rankingTab.setOnClickListener(this);
        classifyTab = rootView.findViewById(R.id.btn_fenlei);
        classifyTab.setOnClickListener(this);
        freeTab = rootView.findViewById(R.id.btn_mianfei);
        freeTab.setOnClickListener(this);
        searchTab = rootView.findViewById(R.id.btn_sousuo);
        searchTab.setOnClickListener(this);

        // Runs last, after every tab field is assigned, because loadBoutique goes through
        // selectTab, which reads those fields.
        loadInitialPage();
        return rootView;
    }

    /**
     * 加载初始页面
     */
    private void loadInitialPage() {
        // A non-empty "urls" extra is loaded directly and no tab is highlighted. A null intent, or
        // a missing or empty extra, falls back to the boutique tab. For example, an extra of ""
        // makes TextUtils.isEmpty return true, so loadBoutique runs.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            String initUrl = intent.getStringExtra("urls");
            if (!TextUtils.isEmpty(initUrl)) {
                webViewController.loadWebUrl(initUrl, true);
            } else {
                loadBoutique();
            }
        } else {
            loadBoutique();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sends its log item before loading the page. A click from any other view id
        // matches no case and does nothing.
        switch (view.getId()) {
            case R.id.btn_jingpin: // 点击精品
                StaticsLogService.getInstance().sendLog(new LogItem("1001", ""));
                loadBoutique();
                break;
            case R.id.btn_paihang: // 点击排行
                StaticsLogService.getInstance().sendLog(new LogItem("1005", ""));
                loadRanking();
                break;
            case R.id.btn_fenlei: //点击分类
                StaticsLogService.getInstance().sendLog(new LogItem("1006", ""));
                loadClassify();
                break;
            case R.id.btn_mianfei: //点击免费
                StaticsLogService.getInstance().sendLog(new LogItem("1008", ""));
                loadFree();
                break;
            case R.id.btn_sousuo: //点击搜索
                StaticsLogService.getInstance().sendLog(new LogItem("1009", ""));
                loadSearch();
                break;
        }
    }

    /**
     * Clears the previous selection first, so at most one tab view shows as selected. For example,
     * choosing RANKING after BOUTIQUE sets boutiqueTab to unselected and rankingTab to selected.
     * Reselecting the same tab clears it and then sets it again.
     */
    private void selectTab(BookStoreTab tab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        String pageName;
        switch (tab) {
            case BOUTIQUE:
                selectedTab = boutiqueTab;
                pageName = getString(R.string.tab_main_boutique);
                break;
            case RANKING:
                selectedTab = rankingTab;
                pageName = getString(R.string.tab_main_ranking);
                break;
            case CLASSIFY:
                selectedTab = classifyTab;
                pageName = getString(R.string.tab_main_classification);
                break;
            case FREE:
                selectedTab = freeTab;
                pageName = getString(R.string.tab_main_free);
                break;
            case SERACH:
                selectedTab = searchTab;
                pageName = getString(R.string.tab_main_serach);
                break;
        }
        // selectedTab was just assigned from a findViewById result, so this guard covers a tab
        // view that was not found in the layout.
        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
    }

    /**
     * 加载精品书籍
     */
    private void loadBoutique() {
        // Every load method follows the same two steps: request the tab's URL, then move the
        // highlight to that tab.
        webViewController.loadWebUrl(ServerUrls.getChannelUrl(), true);
        selectTab(BookStoreTab.BOUTIQUE);
    }

    /**
     * 加载排行数据,
     */
    private void loadRanking() {
        webViewController.loadWebUrl(ServerUrls.getRankingUrl(), true);
        selectTab(BookStoreTab.RANKING);
    }

    /**
     * 加载分类接口
     */
    private void loadClassify() {
        webViewController.loadWebUrl(ServerUrls.getBookCategoryListUrl(), true);
        selectTab(BookStoreTab.CLASSIFY);
    }

    /**
     * 加载免费活动
     */
    private void loadFree() {
        webViewController.loadWebUrl(ServerUrls.getChannelMfUrl(), true);
        selectTab(BookStoreTab.FREE);
    }

    /**
     * 加载搜索接口
     */
    private void loadSearch() {
        webViewController.loadWebUrl(ServerUrls.getSearchUrl(), true);
        selectTab(BookStoreTab.SERACH);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("BookStoreFragment", "BookStoreFragment====>onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
