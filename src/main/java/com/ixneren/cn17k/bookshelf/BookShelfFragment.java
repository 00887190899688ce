/*
 * Shows the user's bookshelf as a pull-to-refresh list and drives downloads for its books through
 * a bound remote download service. initView binds the service, reads the saved order, registers
 * receivers, builds the list and a main-looper ShelfHandler, then loads books off the main thread.
 * The shared books list is later changed by that handler, by sync results and by the ad message,
 * and each change ends with refreshDataSet to push it to the adapter. Helper classes in this
 * package hold a reference back to the fragment and call its package-private members, and
 * onDestroy undoes the binding, receivers and handler observer.
 */
package com.ixneren.cn17k.bookshelf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.adapter.BookShelfAdapter;
import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.advertis.AdvertisementService;
import com.ixneren.cn17k.adview.ADVClickData;
import com.ixneren.cn17k.aidl.DownloadState;
import com.ixneren.cn17k.aidl.IRemoteService;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.cn17k.beans.BookInfo;
import com.ixneren.cn17k.beans.BookShelfConfig;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.chapters.download.BookDownloadTask;
import com.ixneren.cn17k.chapters.download.ChapterDownloadManager;
import com.ixneren.cn17k.shelf.AddShelfTask;
import com.ixneren.cn17k.shelf.ShelfCache;
import com.ixneren.cn17k.shelf.ShelfSyncScheduler;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.ui.MakeMoneyActivity;
import com.ixneren.cn17k.ui.WebViewActivity;
import com.ixneren.cn17k.update.UpdateChecker;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.cn17k.utils.encrypt.ClientDataBackUtil;
import com.ixneren.cn17k.view.ShelfLoadingView;
import com.ixneren.library.dialog.AlertDialogUtil;
import com.ixneren.library.dialog.CAlertDialog;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.network.NetWorkUtil;
import com.ixneren.library.pulltorefresh.PullToRefreshBase;
import com.ixneren.library.pulltorefresh.PullToRefreshListView;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.utils.ToastUtil;
import com.ixneren.library.widget.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BookShelfFragment extends BaseFragment {

    /**
     * Set by ShelfServiceConnection once the service is bound and set back to null on disconnect,
     * so every remote call here checks it first and quietly does nothing while it is null.
     */
    IRemoteService downloadService;

    private View rootView;
    PullToRefreshListView listView;
    BookShelfAdapter adapter;
    /**
     * Shared by the adapter, ShelfHandler and LoadBooksTask; besides ShelfItemBook entries it may
     * hold one AdvertisementData at index 0, which is inserted after sorting so that it stays
     * first.
     */
    List<BookInfo> books = new ArrayList<BookInfo>();

    private BookShelfConfig shelfConfig = null;
    private BookShelfConfig.OrderType orderType;
    /**
     * Formats the update date in the detail dialog as year.month.day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private Long updateDate;

    private SystemSettingSharedPreferencesUtils settingsUtils;
    private Dialog detailDialog;
    private BroadcastReceiver msgReceiver;
    ShelfLoadingView loadingView;
    private Handler handler;

    /**
     * Set in initView so the static helpers below can reach the fragment; while it is null they
     * return null and -1.
     */
    private static BookShelfFragment instance = null;

    public static DownloadState getDownloadState(String bookId) {
        return instance != null ? instance.queryDownloadState(bookId) : null;
    }

    /**
     * Returns -1 when there is no fragment, and otherwise 0 from doCancelDownload, whether or not
     * the service was bound.
     */
    public static int cancelDownload(String bookId) {
        return instance != null ? instance.doCancelDownload(bookId) : -1;
    }

    private ServiceConnection serviceConnection = new ShelfServiceConnection(this);

    private void bindDownloadService() {
        Intent intent = new Intent(mActivity, ChapterDownloadManager.class);
        mActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * stopService is called even when downloadService is null and no unbind took place.
     */
    private void unbindDownloadService() {
        if (downloadService != null && serviceConnection != null) {
            mActivity.unbindService(serviceConnection);
        }
        Intent intent = new Intent(mActivity, ChapterDownloadManager.class);
        mActivity.stopService(intent);
    }

    /**
     * Returns null when the service is not bound or the remote call throws.
     */
    private DownloadState queryDownloadState(String bookId) {
        DownloadState state = null;
        if (downloadService != null) {
            try {
                state = downloadService.getTaskState(bookId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    private int doCancelDownload(String bookId) {
        if (downloadService != null) {
            try {
                downloadService.removeBookDownload(bookId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        adapter = new BookShelfAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
        // A colour of 0 gives a transparent selector, so rows show no pressed highlight.
        listView.getRefreshableView().setSelector(new ColorDrawable(0));

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // At this point orderType equals this.orderType and forceOrder is false, so the call
        // changes nothing; the first real sort happens when LoadBooksTask calls
        // refreshShelf(true).
        applyOrder(orderType, false);

        refreshDataSet();

        listView.setOnRefreshListener(new ShelfRefreshListener(this));

    }

    final void refreshDataSet() {
        LogUtil.d("RUN", "refreshDataSet....");
        if (adapter != null) {
            adapter.setItems(books);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves a new order to shelfConfig and remembers it, while forceOrder reapplies the current
     * one. Only the read-time order sorts the list, through ShelfCache.sortItems; any other order
     * leaves the items as they are. this.orderType must already be set, as initView does before
     * initListView, or the equals call throws.
     */
    private void applyOrder(BookShelfConfig.OrderType orderType, boolean forceOrder) {
        if (!this.orderType.equals(orderType) || forceOrder) {
            shelfConfig.setOrderType(orderType);
            if (orderType == BookShelfConfig.OrderType.OrderType_ByReadTime) {
                ShelfCache.sortItems(books);
            }
            this.orderType = orderType;
        }
    }


    /**
     * ShelfHandler passes true after adds, removals and syncs so the list is re-sorted, and false
     * when only download state changed, in which case nothing is re-sorted.
     */
    void refreshShelf(boolean forceOrder) {
        applyOrder(this.orderType, forceOrder);
    }


    void startDownloadByNetwork(ShelfItemBook book) {
        NetWorkUtil.NetworkType networkType = NetWorkUtil.getNetworkType();
        boolean bToDownload = false;

        // Wi-Fi, 4G and NO_NET go straight to downloadBook, _OTHER asks first through
        // confirmDownload, and any other type does nothing.
        if (NetWorkUtil.NetworkType._WIFI.equals(networkType)) {
            bToDownload = true;
        } else if (NetWorkUtil.NetworkType._4G.equals(networkType)) {
            bToDownload = true;
        } else if (NetWorkUtil.NetworkType.NO_NET.equals(networkType)) {
            bToDownload = true;
        } else if (NetWorkUtil.NetworkType._OTHER.equals(networkType)) {
            confirmDownload(book);
        }
        if (bToDownload)
            downloadBook(book);
    }

    /**
     * 提示用户是否在用户流量环境下进行下载
     *
     * @param book
     */
    public void confirmDownload(ShelfItemBook book) {

        // ShelfItemClickListener receives the book to act on if the user confirms.
        AlertDialogUtil.showDialog(mActivity, getString(R.string.warmprompt), getString(R.string.toast_down_confirm), null, new ShelfItemClickListener(
                this, book));
    }

    /**
     * Only Type_IxneRen books are handled. A book already in the shelf database goes straight
     * to the service. Any other book is first added to the shelf, and BookDownloadCallback starts
     * the download afterwards. The return value is always 0.
     */
    final int downloadBook(ShelfItemBook book) {
        if (downloadService != null && book != null) {
            if (book.getBookType() == IBookbase.BookType.Type_IxneRen) {
                boolean bookExists = false;
                try {
                    // A database failure is logged and counts as the book not being present, so
                    // the book goes through AddShelfTask below.
                    bookExists = StoragePaths.getApp().getDataHelper().getShelfDao().idExists(book.getBookId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bookExists) {
                    try {
                        // A result of 0 from queueBookDownload is taken to mean the download has started.
                        if (downloadService.queueBookDownload(book.getBookId(), book.getName()) == 0) {
                            ToastUtil.show(getString(R.string.toast_down_start));
                            return 0;
                        }
                        // When queueing returned nonzero, a toast is shown only if the task is
                        // already downloading, waiting or paused; in every case 0 is returned.
                        DownloadState downloadState = downloadService.getTaskState(book.getBookId());
                        if (null != downloadState && (downloadState.isDownloading() || downloadState.isWaiting() || downloadState.isPaused())) {
                            ToastUtil.show(getString(R.string.load_down));
                            return 0;
                        }
                        return 0;
                    } catch (RemoteException e1) {
                        // A RemoteException is logged and falls through to the final return of 0.
                        e1.printStackTrace();
                    }
                } else {
                    // BookDownloadCallback queues the download once the add succeeds.
                    AddShelfTask task = new AddShelfTask(mActivity, book, false, new BookDownloadCallback(this, book));
                    task.execute("");
                }
            }
        }
        return 0;
    }

    /**
     * Does nothing when no detail dialog was ever created or when it is already closed.
     */
    final void dismissDetailDialog() {
        if (null != detailDialog && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
    }

    public void showDeleteDialog(ShelfItemBook book) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_shelf_delete_book_layout, null);
        CheckBox deleteCacheCb = (CheckBox) view.findViewById(R.id.rv3_cb_delete_cache);
        CAlertDialog dialog = AlertDialogUtil.createAlertDialog(mActivity, false);
        dialog.setMsgView(view);
        dialog.setOkBtnListener(new ShelfItemCheckListener(this, book, deleteCacheCb));
        dialog.show();
    }

    /**
     * Returns true, after a toast, when the device is offline or a book download is running;
     * ShelfRefreshListener then closes the pull refresh at once. Otherwise it stops
     * ShelfSyncScheduler and returns false, and the refresh indicator stays open until
     * ShelfHandler's sync messages close it.
     */
    final boolean canRefresh() {
        if (NetWorkUtil.isOnline()) {
            BookDownloadTask downloadTask = new BookDownloadTask();
            if (downloadTask.isDownloading()) {
                ToastUtil.showOnUi(getString(R.string.toast_isbook_down_loading));
                return true;
            } else {
                ShelfSyncScheduler.stopSync();
                return false;
            }
        } else {
            ToastUtil.showOnUi(getString(R.string.common_net_error));
            return true;
        }
    }

    public void showBookDetail(ShelfItemBook book) {
        // A new dialog is built on each call, and it replaces the reference that
        // dismissDetailDialog uses.
        detailDialog = new BookDetailDialog(this, mActivity);
        TextView nameTv = (TextView) detailDialog.findViewById(R.id.rv3_txt_book_name);
        TextView authorTv = (TextView) detailDialog.findViewById(R.id.rv3_txt_author);
        TextView typeTv = (TextView) detailDialog.findViewById(R.id.rv3_txt_book_type);
        TextView downloadTv = (TextView) detailDialog.findViewById(R.id.rv3_txt_download);
        // A flag of exactly "1" hides the download button; an empty or null flag, or any other
        // value, shows it.
        String downFlag = StoragePaths.getApp().getHideDownloadFlag();
        if (!TextUtils.isEmpty(downFlag) && downFlag.equals("1")) {
            downloadTv.setVisibility(View.GONE);
        } else {
            downloadTv.setVisibility(View.VISIBLE);
        }
        View dividerView = detailDialog.findViewById(R.id.v_divider);
        TextView readPercentTv = (TextView) detailDialog.findViewById(R.id.rv3_txt_book_read_percent);
        TextView updateDateTv = (TextView) detailDialog.findViewById(R.id.rv3_txt_book_update_date);
        nameTv.setText(book.getName());
        authorTv.setText(getString(R.string.author) + book.getAuthorName());
        IBookbase.BookType bookType = book.getBookType();
        // The divider is hidden for every type except Type_IxneRen, which keeps the layout's
        // default.
        if (bookType == IBookbase.BookType.Type_IxneRen) {
            typeTv.setText(getString(R.string.file_format_txt));
        } else if (bookType == IBookbase.BookType.Type_Epub) {
            typeTv.setText(getString(R.string.file_format_epub));
            dividerView.setVisibility(View.GONE);
        } else {
            typeTv.setText(getString(R.string.file_format_txt));
            dividerView.setVisibility(View.GONE);
        }
        readPercentTv.setText(book.getDesc());
        // Btime is parsed as a long and takes priority over the add-to-shelf date; a non-numeric
        // value throws NumberFormatException.
        if (book.getBtime() != null) {
            updateDate = Long.parseLong(book.getBtime());
        } else {
            updateDate = book.getAddShelfDate();
        }

        // The Long is passed to DateFormat.format as a Number, which it treats as milliseconds
        // since the epoch.
        updateDateTv.setText(dateFormat.format(updateDate) + getString(R.string.update));
        BookDetailClickListener clickListener = new BookDetailClickListener(this, book);
        detailDialog.findViewById(R.id.rv3_txt_download).setOnClickListener(clickListener);
        detailDialog.findViewById(R.id.rv3_txt_delete).setOnClickListener(clickListener);
        detailDialog.show();
    }


    /**
     * Registered for connectivity changes in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver connReceiver = new NetworkChangeReceiver(this);
    /**
     * Reads the show-ad-view setting, which initData clears the first time it is true, so the
     * delayed path runs once per stored true value.
     */
    private boolean isFirstLaunch() {
        return settingsUtils.isShowAdView();
    }

    /**
     * The current shelf ad, set by ShelfHandler and kept so that reloads and syncs can put it back
     * at index 0.
     */
    AdvertisementData advData;

    /**
     * Only the first URL is used, and nothing happens without a non-empty quote URL. A quote URL
     * containing "gotoMakeMoney" opens MakeMoneyActivity whatever its type; otherwise type 0
     * passes the URL to AdvertisementService and any other type opens it in WebViewActivity. After
     * any of the three, a click log is sent when ADVClickData has data for the ad id.
     */
    public void showAdvertisement(AdvertisementData advertisementData) {
        if (advertisementData != null) {
            List<AdvertisementUrl> list = advertisementData.getUrlsdata();
            String advId = advertisementData.getAdvId();
            if (list != null && !list.isEmpty()) {
                AdvertisementUrl url = list.get(0);
                String quoteUrl = url.getQuoteUrl();
                int type = url.getAdurltype();
                if (!TextUtils.isEmpty(quoteUrl)) {
                    if (quoteUrl.contains("gotoMakeMoney")) {
                        startActivity(MakeMoneyActivity.createIntent(mActivity, 0));
                        mActivity.overridePendingTransition(R.anim.anim_act_web_in, R.anim.anim_act_keep);

                    } else if (type == 0) {
                        // app download advertisement
                        Intent intent = new Intent(mActivity, AdvertisementService.class);
                        intent.putExtra("Down_App_Action_17k", quoteUrl);
                        mActivity.startService(intent);
                        Toast.makeText(mActivity, "应用下载中", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url_17k", quoteUrl);
                        mActivity.startActivity(intent);
                    }
                    String[] clickData = ADVClickData.getData(advId);
                    if (null != clickData) {
                        StaticsLogService.getInstance().sendLog(new LogItem(clickData[0], clickData[1], advId, "Native"));
                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        // When isShowAdView is true, the loading view is created 6000 ms (6 s) later on the
        // handler and the flag is cleared. Otherwise it is created right away.
        if (isFirstLaunch()) {
            handler.postDelayed(new CreateDialogRunnable(this), 6000);
            settingsUtils.setShowAdView(false);
        } else {
            loadingView = new ShelfLoadingView(mActivity);
        }
    }

    @Nullable
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_main_bookshelf, null);
        LogUtil.e("BookShelfFragment", "BookShelfFragment====>onCreateView");
        // Set before anything else so the static helpers work as soon as the view exists.
        instance = this;
        bindDownloadService();
        new ClientDataBackUtil(mActivity).report();
        // The config and order must be read before initListView because applyOrder uses both; a
        // missing order defaults to read time.
        shelfConfig = StoragePaths.getApp().getBookShelfConfig();
        orderType = shelfConfig.getOrderType();
        settingsUtils = new SystemSettingSharedPreferencesUtils(mActivity);
        if (orderType == null) {
            orderType = BookShelfConfig.OrderType.OrderType_ByReadTime;
        }
        msgReceiver = new MessageCenter.MessageReceiver();
        mActivity.registerReceiver(msgReceiver, new IntentFilter(StoragePaths.getApp().getMsgCenterAction()));
        mActivity.registerReceiver(connReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        initListView();
        // The handler is created after the list view and must exist before it is registered with
        // MessageCenter and sent the ad message below.
        handler = new ShelfHandler(this, Looper.getMainLooper());
        MessageCenter.addNewObserver(handler);
        // The shelf ad fetched before this page opened comes in as the fetch's own 24576 would.
        AdvertisementData shelfAd = AdvertisementManager.getInstance().getAdvertisementByType(6);
        if (shelfAd != null) {
            // This message is handled later on the main looper, after initView returns, through
            // the same path a newly fetched shelf ad would take.
            handler.obtainMessage(24576, shelfAd).sendToTarget();
        }
        // Loads the shelf in the background, and its result replaces the list contents.
        new LoadBooksTask().execute(new String[]{""});
        UpdateChecker.getInstance().checkNewVersion(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindDownloadService();
        if (null != msgReceiver)
            mActivity.unregisterReceiver(msgReceiver);
        if (connReceiver != null) {
            mActivity.unregisterReceiver(connReceiver);
        }
        if (handler != null) {
            // Clearing callbacks also drops a CreateDialogRunnable that initData may still have
            // pending.
            handler.removeCallbacksAndMessages(null);
            MessageCenter.removeObserver(handler);
        }
        // Leaving the shelf logs the account out.
        AccountManager.getInstance().logout();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("BookShelfFrament", "BookShelfFrament====>onResume");
    }

    @Override
    public void onStop() {
        // The loading view is dropped here; a CreateDialogRunnable that runs later creates a new
        // one.
        if (null != loadingView) {
            loadingView.dismiss();
            loadingView = null;
        }
        super.onStop();
    }

    /**
     * Loads every shelf book from ShelfCache off the main thread while a progress dialog is shown,
     * then replaces the fragment's books with the result.
     */
    private class LoadBooksTask extends WorkAsyncTask {
        protected List<ShelfItemBook> loadBooks(String... params) {
            ShelfCache cache = ShelfCache.getInstance();
            return cache.loadAllBooks();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBooks((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBooks((List<ShelfItemBook>) result);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is skipped when the activity is gone or finishing.
            if (null != mActivity && !mActivity.isFinishing()) {
                ProgressDialogUtil.show(mActivity, getString(R.string.common_loading));
            }
        }

        protected void showBooks(List<ShelfItemBook> shelfBooks) {
            // The list is cleared first, so a null or empty result leaves an empty shelf rather
            // than old items.
            books.clear();
            if (shelfBooks != null && !shelfBooks.isEmpty()) {
                books.addAll(shelfBooks);
            }
            if (mActivity != null && !mActivity.isFinishing()) {
                ProgressDialogUtil.dismiss(mActivity);
            }
            // The ad is put back only after the forced sort, so it stays at index 0.
            refreshShelf(true);
            if (advData != null) {
                books.add(0, advData);
            }
            refreshDataSet();
            // The sync scheduler starts only after the first local load has been shown.
            ShelfSyncScheduler.start();
        }
    }
}
