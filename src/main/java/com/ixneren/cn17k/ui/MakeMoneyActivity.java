/*
 * Hosts two TabIndicateContentView tabs in a TabIndicateViewPager and feeds both from one
 * background load. onCreate picks the start tab, builds both views with a shared
 * MakeMoneyTagListener, registers messageHandler with MessageCenter and starts EarnInfoTask. The
 * task's result fills both tabs. Later coin updates arrive either as MessageCenter message 32905,
 * which updates both tabs, or through updateMoney, which updates only the boutique tab. onDestroy
 * unregisters the handler before destroying the views, so no message reaches a torn-down view.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.beans.EarnIntegralAddBean;
import com.ixneren.cn17k.beans.MakeMoneyData;
import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.view.BoutiqueAppTabView;
import com.ixneren.cn17k.view.EverydayMakeMoneyView;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.ToastUtil;
import com.ixneren.library.widget.TabIndicateContentView;
import com.ixneren.library.widget.TabIndicateViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The make-money screen: tab 0 lists apps to install (BoutiqueAppTabView), tab 1 the everyday
 * link and feed ads (EverydayMakeMoneyView). Both show today's and the total K coins.
 */
public class MakeMoneyActivity extends BaseActivity {
    /**
     * Read once in onCreate, where only the value 1 selects the everyday tab.
     */
    private static final String EXTRA_BEGIN_INDEX = "begin_with_index";

    /** Told by a tab when it becomes the current one. */
    public interface MakeMoneyTabListener {
        void onTabSelected(String tag);
    }

    private TabIndicateViewPager pager;
    private BoutiqueAppTabView boutiqueView;
    private EverydayMakeMoneyView everydayView;
    /**
     * 0 for boutique, 1 for everyday; changed only by onCreate and switchTab.
     */
    private int currentTab;
    /**
     * Bound to the main looper, so both views are updated on the UI thread whatever thread
     * broadcast the message.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 32905: EverydayMakeMoneyView earned K coins for a link.
            if (msg.what == 32905 && msg.obj instanceof EarnIntegralAddBean) {
                boutiqueView.onEarnIntegralAdded((EarnIntegralAddBean) msg.obj);
                everydayView.onEarnIntegralUpdated((EarnIntegralAddBean) msg.obj);
            }
        }
    };

    public static Intent createIntent(Context context, int beginWithIndex) {
        Intent intent = new Intent(context, MakeMoneyActivity.class);
        intent.putExtra(EXTRA_BEGIN_INDEX, beginWithIndex);
        // setFlags replaces any earlier flags; NEW_TASK allows starting from a non-Activity
        // context, and CLEAR_TOP finishes activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_money);
        // Any value other than 1, such as 0, 2 or a missing extra, opens tab 0.
        currentTab = getIntent().getIntExtra(EXTRA_BEGIN_INDEX, 0) == 1 ? 1 : 0;
        findViewById(R.id.make_money_back).setOnClickListener(new BackClickListener(this));
        pager = (TabIndicateViewPager) findViewById(R.id.make_money_pager);
        // One listener instance is shared by both tabs, so each tab reports its selection to the
        // same object.
        MakeMoneyTabListener tabListener = new MakeMoneyTagListener(this);
        boutiqueView = new BoutiqueAppTabView(this, tabListener);
        everydayView = new EverydayMakeMoneyView(this, tabListener);
        List<TabIndicateContentView> views = new ArrayList<TabIndicateContentView>();
        views.add(boutiqueView);
        views.add(everydayView);
        pager.setViews(views);
        pager.setCurrentPage(currentTab);
        // Registration is paired with removeObserver in onDestroy.
        MessageCenter.addNewObserver(messageHandler);
        new EarnInfoTask().execute();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the boutique-app tab (true) or the everyday tab (false). */
    public void switchTab(boolean boutique) {
        // Keeps currentTab in step with the page shown, which getCurrentTab reports.
        currentTab = boutique ? 0 : 1;
        pager.setCurrentPage(currentTab);
    }

    /** The everyday tab earned coins for a feed ad: the boutique tab shows the new sums too. */
    public void updateMoney(String todayEarn, String totalEarn) {
        // Wraps the two sums in the same bean type the 32905 message carries, so the boutique tab
        // takes one update path.
        EarnIntegralAddBean bean = new EarnIntegralAddBean();
        bean.setTodayEarn(todayEarn);
        bean.setTotalEarn(totalEarn);
        // Earned in this app: the boutique list itself stays as it is.
        bean.setEarnApkName(getPackageName());
        boutiqueView.onEarnIntegralAdded(bean);
    }

    /** Downloads an app of the boutique list (AdvertisementService) when its button is clicked. */
    public View.OnClickListener createDownloadListener(String url) {
        return new AdDownloadClickListener(this, url);
    }

    @Override
    public void onBackPressed() {
        // The tab in view gets the back press first; the activity closes only when it does not
        // consume it.
        TabIndicateContentView view = pager.getCurrView();
        if (view == null || !view.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no message reaches views that are already destroyed.
        MessageCenter.removeObserver(messageHandler);
        boutiqueView.onDestroy();
        everydayView.onDestroy();
        super.onDestroy();
    }

    /** Loads the earnings with the header texts, then the app wall, into both tabs. */
    class EarnInfoTask extends WorkAsyncTask<Void, Void, Object[]> {
        @Override
        protected Object[] doInBackground(Void... args) {
            try {
                return new Object[]{ContentService.fetchEarnMoneyInfo(), ContentService.fetchInstallAppAdvert()};
            } catch (NetErrorException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object[] result) {
            // The activity may have closed while the network calls ran; its views are then left
            // untouched.
            if (isFinishing()) {
                return;
            }
            // Only the earnings are required; result[1], the app wall, may be null and is still
            // passed on.
            if (result == null || result[0] == null) {
                ToastUtil.show(getString(R.string.common_net_error));
                return;
            }
            // Both tabs get the header data before the boutique tab loads its app list.
            boutiqueView.setMakeMoneyData(MakeMoneyActivity.this, (MakeMoneyData) result[0]);
            everydayView.applyMakeMoneyData(MakeMoneyActivity.this, (MakeMoneyData) result[0]);
            boutiqueView.loadEarnIntegralData(MakeMoneyActivity.this, result[1]);
        }
    }
}
