/*
 * Hosts a web-based store in a WebViewController, with a native title bar and a bottom bar of five
 * tab buttons around it. An incoming intent either names a page to load or falls back to the first
 * tab through gotoJinPin. onNewIntent stores the new intent and repeats that step. Each tab button
 * loads its UrlManager address, and changeHostFlag then moves the selected state and sets the
 * title. Titles reported by the web view decide two things: whether the bottom tabs are visible,
 * and whether the left title button opens UserInfoActivity or goes back.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.network.UrlManager;
import com.ixneren.cn17k.view.WebViewController;
import com.ixneren.library.BaseActivity;

public class BookStoreActivity extends BaseActivity implements View.OnClickListener, WebViewController.WebViewListener {
    /**
     * Extra keys read back by doIntent; when an extra is absent, the first tab is loaded instead
     * of a url.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    /**
     * Builds an intent with no extras, so doIntent opens the first tab.
     */
    public static Intent createIntent(Context ctx) {
        return createIntent(ctx, null, null);
    }

    /**
     * A null or empty url or title is left out of the intent, and doIntent then treats it as
     * absent. NEW_TASK lets callers start this from a non-activity context, and CLEAR_TOP removes
     * activities above an existing instance in its task.
     */
    public static Intent createIntent(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, BookStoreActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra(EXTRA_URL, url);
        }

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private WebViewController mWebViewCtrl;
    private TextView mLeftBtn, mHostTitle;
    private View mBtmDividerView, mBtmTabsView;
    /**
     * True while the shown page's title is one of the five tab titles; onClick reads it to choose
     * what the left title button does.
     */
    private boolean mIsInHomePage;
    private View mBoutiqueBtn, mRankingBtn, mClassifyBtn, mFreeBtn, mSerachBtn;
    /**
     * Tab button currently marked selected, kept so changeHostFlag can clear it before selecting
     * another; null until the first tab loads.
     */
    private View mLastBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_bookstore);
        // initView must run before doIntent, because doIntent loads through mWebViewCtrl and
        // updates views that initView assigns.
        initView();
        doIntent();
    }

    private void initView() {
        mWebViewCtrl = (WebViewController) findViewById(R.id.webview_main_center);
        // Registers this activity so the controller reports onPageStarted and onReceivedTitle for
        // the pages it loads.
        mWebViewCtrl.setWebViewListener(this);

        mLeftBtn = (TextView) findViewById(R.id.title_left_imagebutton);
        findViewById(R.id.llyt_title_left).setOnClickListener(this);
        findViewById(R.id.llyt_title_right).setOnClickListener(this);
        mHostTitle = (TextView) findViewById(R.id.txt_title);
        mHostTitle.setVisibility(View.VISIBLE);

        mBtmDividerView = findViewById(R.id.btm_divider_view);
        mBtmTabsView = findViewById(R.id.btm_tabs_view);
        mBoutiqueBtn = findViewById(R.id.btn_jingpin);
        mBoutiqueBtn.setOnClickListener(this);
        mRankingBtn = findViewById(R.id.btn_paihang);
        mRankingBtn.setOnClickListener(this);
        mClassifyBtn = findViewById(R.id.btn_fenlei);
        mClassifyBtn.setOnClickListener(this);
        mFreeBtn = findViewById(R.id.btn_mianfei);
        mFreeBtn.setOnClickListener(this);
        mSerachBtn = findViewById(R.id.btn_sousuo);
        mSerachBtn.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because doIntent reads getIntent(), which would otherwise still
        // return the intent the activity was created with.
        setIntent(intent);
        doIntent();
    }

    /**
     * The title is applied before loading, so the bar and tabs reflect it at once. With no url the
     * first tab loads, and changeHostFlag replaces that title with the tab title.
     */
    private void doIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            String url = intent.getStringExtra(EXTRA_URL);
            String title = intent.getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                onReceivedTitle(title);
            }

            if (!TextUtils.isEmpty(url)) {
                mWebViewCtrl.loadWebUrl(url, true);
            } else {
                gotoJinPin();
            }
        } else {
            gotoJinPin();
        }
    }

    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onReceivedTitle(String title) {
        Drawable drawable = null;
        // A title equal to one of these five marks a top-level tab page: the left button shows
        // only an icon and the bottom tabs appear. Any other title, including null, shows the back
        // label and icon and hides the tabs.
        if ("精品".equals(title) || "排行".equals(title) || "分类".equals(title)
                || "免费".equals(title) || "搜索".equals(title)) {
            mLeftBtn.setText("");
            drawable = getResources().getDrawable(R.drawable.selector_btn_user_account);
            mIsInHomePage = true;

            mBtmDividerView.setVisibility(View.VISIBLE);
            mBtmTabsView.setVisibility(View.VISIBLE);
        } else {
            mLeftBtn.setText(R.string.common_back);
            drawable = getResources().getDrawable(R.drawable.ic_back);
            mIsInHomePage = false;

            mBtmDividerView.setVisibility(View.GONE);
            mBtmTabsView.setVisibility(View.GONE);
        }
        if (drawable != null) {
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        mLeftBtn.setCompoundDrawables(drawable, null, null, null);

        setMainTitle(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_title_left:
                // On a tab page the left button opens the user page; on other pages it acts like
                // the back key, which steps back through web history first.
                if (mIsInHomePage) {
                    startActivity(UserInfoActivity.createIntent(this));
                } else {
                    onBackPressed();
                }
                break;
            case R.id.llyt_title_right:
                startActivity(BookShelfActivity.createIntent(this));
                break;
            case R.id.btn_jingpin:
                gotoJinPin();
                break;
            case R.id.btn_paihang:
                gotoPaiHang();
                break;
            case R.id.btn_fenlei:
                gotoFenLei();
                break;
            case R.id.btn_mianfei:
                gotoFree();
                break;
            case R.id.btn_sousuo:
                gotoSerach();
                break;
        }
    }

    /**
     * Each goto method loads its page and then selects the matching tab; the title set here can
     * later be replaced when the page reports its own title through onReceivedTitle.
     */
    private void gotoJinPin() {
        mWebViewCtrl.loadWebUrl(UrlManager.getJingpinUrl(), true);
        changeHostFlag(WebTabHost.BOUTIQUE);
    }

    private void gotoPaiHang() {
        mWebViewCtrl.loadWebUrl(UrlManager.getPaihangUrl(), true);
        changeHostFlag(WebTabHost.RANKING);
    }

    private void gotoFenLei() {
        mWebViewCtrl.loadWebUrl(UrlManager.getFenleiUrl(), true);
        changeHostFlag(WebTabHost.CLASSIFY);
    }

    private void gotoFree() {
        mWebViewCtrl.loadWebUrl(UrlManager.getMainfeiUrl(), true);
        changeHostFlag(WebTabHost.FREE);
    }

    private void gotoSerach() {
        mWebViewCtrl.loadWebUrl(UrlManager.getSearchUrl(), true);
        changeHostFlag(WebTabHost.SERACH);
    }

    private void setMainTitle(String s) {
        mHostTitle.setText(s);
        mHostTitle.setGravity(Gravity.CENTER);
    }

    /**
     * Clearing the previous button first keeps at most one tab button selected at a time.
     */
    private void changeHostFlag(WebTabHost tabHost) {
        if (mLastBtn != null) {
            mLastBtn.setSelected(false);
        }
        String title = null;
        switch (tabHost) {
            case BOUTIQUE:
                mLastBtn = mBoutiqueBtn;
                title = getString(R.string.tab_main_boutique);
                break;
            case RANKING:
                mLastBtn = mRankingBtn;
                title = getString(R.string.tab_main_ranking);
                break;
            case CLASSIFY:
                mLastBtn = mClassifyBtn;
                title = getString(R.string.tab_main_classification);
                break;
            case FREE:
                mLastBtn = mFreeBtn;
                title = getString(R.string.tab_main_free);
                break;
            case SERACH:
                mLastBtn = mSerachBtn;
                title = getString(R.string.tab_main_serach);
                break;
        }
        if (mLastBtn != null) {
            mLastBtn.setSelected(true);
        }

        setMainTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Web history is tried first; the activity's default back handling runs only when the
        // controller returns false.
        if (!mWebViewCtrl.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Identifies the five bottom tabs for changeHostFlag.
     */
    enum WebTabHost {BOUTIQUE, RANKING, CLASSIFY, FREE, SERACH}

}
