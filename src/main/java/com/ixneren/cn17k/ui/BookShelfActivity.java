/*
 * Runs the bookshelf screen. It loads the saved shelf books in the background into mData, sorts
 * them by read time and hands the list to the grid adapter. Later changes arrive as Messages on a
 * main-looper handler registered with MessageCenter: sync results, added or deleted books, read
 * progress and download events. Downloads go through an AIDL service bound in onCreate, and every
 * call to it is skipped while the proxy is null. A static instance lets the js* static methods
 * reach the current activity, and onDestroy undoes the bindings and registrations that onCreate
 * sets up.
 */
package com.ixneren.cn17k.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.adapter.ShelfGridModeAdapter;
import com.ixneren.cn17k.aidl.DownloadState;
import com.ixneren.cn17k.aidl.DownloadTask;
import com.ixneren.cn17k.aidl.IRemoteService;
import com.ixneren.cn17k.beans.BookShelfConfig;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.IShelfItem;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.chapters.download.ChapterDownloadManager;
import com.ixneren.cn17k.chapters.download.DownloadSession;
import com.ixneren.cn17k.common.GlobalConstants;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.cn17k.shelf.AddShelfBookTask;
import com.ixneren.cn17k.shelf.BookInfoSyncService;
import com.ixneren.cn17k.shelf.DeleteShelfBookTask;
import com.ixneren.cn17k.shelf.ShelfDataUtil;
import com.ixneren.cn17k.upgrade.UpgradeManager;
import com.ixneren.cn17k.utils.encrypt.ClientDataBackUtil;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.dialog.AlertDialogUtil;
import com.ixneren.library.dialog.BaseBottomDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 书架Activity
 */
public class BookShelfActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate. jsGetDownloadState and jsDeleteBook use it to reach the activity from
     * static calls, and return null or -1 while it is unset.
     */
    private static BookShelfActivity instance;
    private ShelfGridModeAdapter mGridAdapter;
    private PullToRefreshListView mListView;
    /**
     * Shelf items shown by the grid. refreshDataSet passes this same list object to the adapter,
     * so any change here is what the adapter draws after notifyDataSetChanged. Only the sync case
     * wraps its replacement in synchronized.
     */
    private List<IShelfItem> mData = new ArrayList<>();
    /**
     * AIDL proxy for the download service. It is null until onServiceConnected runs and again
     * after a disconnect, so every download method checks it and quietly does nothing while it is
     * null.
     */
    private IRemoteService mRemoteService;

    private Dialog mCommonDialog;

    /**
     * mSettings is the persisted shelf config. mOrderType is the current sort order, which
     * defaults to by-read-time when the config has none. changeShelfOrderType writes to both.
     */
    private BookShelfConfig mSettings = null;
    private BookShelfConfig.OrderType mOrderType;

    private Handler mShelfDataHandler;
    private BroadcastReceiver mReceiver;

    private View gotoBookStore;
    private View gotoUserInfo;

    /**
     * Turns a millisecond timestamp into year, month and day joined by dots for the detail
     * dialog's update date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Scratch value for showBookDetailDialog: btime parsed as a long, or the add-to-shelf time.
     */
    private Long time;
    /**
     * Passed to bindService. Because binding is asynchronous, mRemoteService is only filled in
     * here, some time after bindDownloadService returns.
     */
    private ServiceConnection mRemoteConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mRemoteService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in a typed IRemoteService proxy, so later calls can
            // throw RemoteException.
            mRemoteService = IRemoteService.Stub.asInterface(service);
        }
    };

    public static Intent createIntent(Context ctx) {
        Intent intent = new Intent(ctx, BookShelfActivity.class);
        // NEW_TASK allows the launch from a non-activity context. CLEAR_TOP removes activities
        // above an existing shelf in its task instead of stacking a second shelf.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 绑定或启动下载器服务
     */
    private void bindDownloadService() {
        Intent intent = new Intent(getApplicationContext(), ChapterDownloadManager.class);
        // BIND_AUTO_CREATE creates the service if it is not running. mRemoteService is still null
        // when this returns.
        bindService(intent, mRemoteConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 停止并解绑下载服务
     */
    private void unBindAndStopDownloadService() {
        // Unbinds only once a connection has been delivered. stopService then ends the started
        // state, so the service goes away once nothing is bound to it.
        if (mRemoteService != null && mRemoteConnection != null) {
            unbindService(mRemoteConnection);
        }
        Intent intent = new Intent(getApplicationContext(), ChapterDownloadManager.class);
        stopService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first so the static js calls can find this activity as soon as it exists.
        instance = this;
        setContentView(R.layout.activity_main_bookshelf);

        // 绑定下载服务
        bindDownloadService();
        new ClientDataBackUtil(this).report();

        // changeShelfOrderType dereferences mOrderType, so this default has to be set before
        // initListView runs below.
        mSettings = GlobalConstants.getContext().getBookShelfConfig();
        mOrderType = mSettings.getOrderType();
        if (mOrderType == null) {
            mOrderType = BookShelfConfig.OrderType.OrderType_ByReadTime;
        }

        // The MessageCenter receiver listens for the app's message-center action, and mNetReceiver
        // listens for connectivity changes. onDestroy unregisters both.
        mReceiver = new MessageCenter.MessageReceiver();
        registerReceiver(mReceiver, new IntentFilter(GlobalConstants.getContext().getMsgCenterAction()));
        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        initView();
        initListView();

        // Bound to the main looper, so each case can touch views and mData directly whatever
        // thread sent the message.
        mShelfDataHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Both sync results share one path, and only the manual one shows the success
                    // toast. A null or empty sync result leaves mData as it was instead of emptying
                    // the shelf.
                    case MsgConstants.MSG_UI_SHELF_SYNC_SUCCESS:
                    case MsgConstants.MSG_UI_SHELF_SYNC_MANUAL_SUCCESS:
                        // Reads the result stored in the ShelfDataUtil singleton rather than
                        // taking it from msg.obj.
                        List<ShelfItemBook> dataParam = ShelfDataUtil.Instance().getSyncShelfDataParam();
                        if (dataParam != null && !dataParam.isEmpty()) {
                            synchronized (mData) {
                                mData.clear();
                                mData.addAll(dataParam);
                            }
                        }
                        // Forced, so newly synced data is always re-sorted before it is drawn.
                        orderBookData(true);
                        refreshDataSet();
                        if (msg.what == MsgConstants.MSG_UI_SHELF_SYNC_MANUAL_SUCCESS) {
                            ToastUtil.showOnUi(getString(R.string.common_referash_succeed));
                        }
                        // Restores pull-from-start and closes the refresh indicator that a
                        // pull-down left open while the sync ran.
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mListView.onRefreshComplete();
                        break;
                    // Only redraws, so the adapter can show new per-book download state without
                    // reordering.
                    case MsgConstants.MSG_UPDATE_DOWNLOAD_STATE:
                        refreshDataSet();
                        break;
                    //刷新界面
                    case MsgConstants.MSG_NEW_DOWNLOAD_TASK:
                        // orderBookData(false) never sorts, because it passes mOrderType as the
                        // target. This case therefore only redraws.
                        orderBookData(false);
                        refreshDataSet();
                        break;
                    //更新图书的阅读进度
                    case MsgConstants.MSG_RV3_UI_SHELF_UPDATE_BOOK_READ_INFO_ITEM:
                        // contains and indexOf match by ShelfItemBook.equals. The stored instance
                        // is updated in place with the date, percent and new-chapter count, then
                        // re-sorted. An item not on the shelf is ignored.
                        ShelfItemBook bookdata = (ShelfItemBook) msg.obj;
                        if (mData.contains(bookdata)) {
                            ShelfItemBook curData = (ShelfItemBook) mData.get(mData.indexOf(bookdata));
                            curData.setLastReadDate(bookdata.getDate());
                            curData.setReadPercent(bookdata.getReadPercent());
                            curData.setNewChapterCount(bookdata.getNewChapterCount());
                            orderBookData(true);
                            refreshDataSet();
                        }
                        break;
                    case MsgConstants.MSG_CALL_MAIN_TO_DONWLOAD:
                        // Objects of any other type are ignored.
                        if (msg.obj != null && msg.obj instanceof ShelfItemBook) {
                            downloadBook((ShelfItemBook) msg.obj);
                        }
                        break;
                    //删除监听
                    case MsgConstants.MSG_UI_SHELF_DELETE_SHELFTIEM:
                        // msg.obj must be a List of ShelfItemBook. removeAll drops every equal
                        // item from mData, and a null list only re-sorts.
                        List<ShelfItemBook> book = (List<ShelfItemBook>) msg.obj;
                        if (book != null) {
                            mData.removeAll(book);
                        }
                        orderBookData(true);
                        refreshDataSet();
                        break;
                    //增加
                    case MsgConstants.MSG_UI_SHELF_ADD_SHELF_ITEM:
                        // A null item only re-sorts. add does not check whether an equal book is
                        // already on the shelf.
                        ShelfItemBook newItem = (ShelfItemBook) msg.obj;
                        if (newItem != null) {
                            mData.add(newItem);
                        }
                        orderBookData(true);
                        refreshDataSet();
                        break;
                    // A manual sync that found nothing new: a toast, and the indicator closes
                    // without touching mData.
                    case MsgConstants.MSG_UI_SHELF_MANUAL_SYNC_NO_UPDATE:
                        ToastUtil.showOnUi(getString(R.string.toast_no_update));
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mListView.onRefreshComplete();
                        break;
                    case MsgConstants.MSG_FINISHED_DOWNLOAD_TASK:
                        String[] infos = (String[]) msg.obj;
                        // Drops any other queued finish message carrying this same array object,
                        // matched by identity, so the toast shows once. infos must hold at least two
                        // elements.
                        removeMessages(MsgConstants.MSG_FINISHED_DOWNLOAD_TASK, infos);
                        // infos[1] is shown between the two bracket strings in the toast.
                        LogUtil.d("DownloadService", "finish download task ok:" + infos[1]);
                        ToastUtil.show(getString(R.string.common_brackets_head) + infos[1]
                                + getString(R.string.toast_down_succeed));
                        orderBookData(false);
                        refreshDataSet();
                        break;
                    // No removeMessages here, so each queued failure shows its own toast of
                    // infos[1].
                    case MsgConstants.MSG_FINISHED_DOWNLOAD_TASK_FAILED:
                        infos = (String[]) msg.obj;
                        ToastUtil.show(infos[1]);
                        orderBookData(false);
                        refreshDataSet();
                        break;
                }
            }
        };
        // Registered only after the handler exists. onDestroy removes it.
        MessageCenter.addNewObserver(mShelfDataHandler);
        // Fills mData off the main thread. The executed argument is not read by doInBackground.
        new LoadTask().execute("");
        UpgradeManager.getInstance().checkNewVersion(true);
    }

    @Override
    protected void onDestroy() {
        // Stops the download service, unregisters both receivers, drops the handler and logs the
        // account out. The logout pairs with the login that mNetReceiver performs while the screen
        // is alive.
        super.onDestroy();
        //停止下载服务
        unBindAndStopDownloadService();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mNetReceiver);
        MessageCenter.removeObserver(mShelfDataHandler);
        AccountManager.getInstance().logout();
    }

    private void initView() {
        // The right title area opens the store, the left opens user info, and the title text feeds
        // the hidden tap counter in onClick.
        gotoBookStore = findViewById(R.id.llyt_title_right);
        gotoUserInfo = findViewById(R.id.llyt_title_left);
        gotoBookStore.setOnClickListener(this);
        gotoUserInfo.setOnClickListener(this);
        findViewById(R.id.txt_title).setOnClickListener(this);
    }

    private void initListView() {

        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mGridAdapter = new ShelfGridModeAdapter(this);

        // The adapter goes on the inner ListView from getRefreshableView, not on the
        // pull-to-refresh wrapper.
        mListView.getRefreshableView().setAdapter(mGridAdapter);
        // Only pull-from-start is enabled, which matches the empty onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // mOrderType is passed as its own argument with forced false, so this call returns without
        // sorting. The first real sort happens in LoadTask.onPostExecute.
        changeShelfOrderType(mOrderType, false);
        // The adapter receives mData while it is still empty. LoadTask fills it later.
        refreshDataSet();

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    // isManualRefresh returns true when no sync was started, so the indicator is
                    // closed here. When it returns false, the indicator stays until a handler case
                    // calls onRefreshComplete.
                    if (isManualRefresh()) {
                        GlobalConstants.getContext().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mGridAdapter.notifyDataSetChanged();
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                mListView.onRefreshComplete();
                            }
                        });
                    }
                } else {
                    // Without a login no sync starts, so the indicator is closed right away.
                    ToastUtil.showOnUi(getString(R.string.toast_please_login_first));
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyt_title_left:
                StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-50"));
                startActivity(UserInfoActivity.createIntent(this));
                break;
            case R.id.llyt_title_right:
                //跳转到书城
                StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-3"));
                startActivity(BookStoreActivity.createIntent(this));
                break;
            case R.id.txt_title:
                // This local shadows the time field. A tap within 300 ms of the previous tap adds
                // one, and slower taps do not reset the count. Because the first tap only records
                // its time, ten counted taps need eleven quick taps in a row. Counts from earlier
                // quick bursts carry over.
                long time = System.currentTimeMillis();
                if (time - mTitleClickTime < 300) {//300ms内点击有效
                    mTitleClickCount++;
                }
                if (mTitleClickCount == 10) {//连续10次有效点击启动隐藏Activity
                    mTitleClickCount = 0;
                    startActivity(new Intent(this, AppInfoActivity.class));
                }
                mTitleClickTime = time;
                break;
        }
    }

    /**
     * State for the hidden title-tap counter. mTitleClickTime is the previous tap's time, and 0
     * means no tap yet.
     */
    int mTitleClickCount = 0;
    long mTitleClickTime = 0;

    /**
     * Called after every change to mData. It re-passes the same list before notifying, so the
     * adapter is never left holding an older list.
     */
    private void refreshDataSet() {
        LogUtil.d("RUN", "refreshDataSet....");
        if (mGridAdapter != null) {
            mGridAdapter.setDatas(mData);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call builds a new bottom dialog and stores it in mCommonDialog. hidePopUpWindow later
     * dismisses whichever one is stored.
     */
    public void showBookDetailDialog(final ShelfItemBook book) {
        mCommonDialog = new BaseBottomDialog(this) {
            @Override
            protected int getLayout() {
                return R.layout.dialog_shelf_book_detail_layout;
            }
        };
        // The views are looked up in the dialog's own layout and filled in before show().
        TextView txtName = (TextView) mCommonDialog.findViewById(R.id.rv3_txt_book_name);
        TextView txtAuthor = (TextView) mCommonDialog.findViewById(R.id.rv3_txt_author);
        TextView txtType = (TextView) mCommonDialog.findViewById(R.id.rv3_txt_book_type);
        View vDivider = mCommonDialog.findViewById(R.id.v_divider);
        TextView txtPercent = (TextView) mCommonDialog.findViewById(R.id.rv3_txt_book_read_percent);
        TextView txtUpdateDate = (TextView) mCommonDialog.findViewById(R.id.rv3_txt_book_update_date);

        txtName.setText(book.getName());
        txtAuthor.setText(getString(R.string.author) + book.getAuthorName());
        IBookbase.BookType bookType = book.getBookType();
        // Type_IxneRen keeps the divider. Epub and every other type hide it, and types other
        // than Epub are labelled txt.
        if (bookType == IBookbase.BookType.Type_IxneRen) {
            txtType.setText(getString(R.string.file_format_txt));
        } else if (bookType == IBookbase.BookType.Type_Epub) {
            txtType.setText(getString(R.string.file_format_epub));
            vDivider.setVisibility(View.GONE);
        } else {
            txtType.setText(getString(R.string.file_format_txt));
            vDivider.setVisibility(View.GONE);
        }
        // The text from getDesc goes into the read-percent field.
        txtPercent.setText(book.getDesc());
        //更新日期优先取btime，否则取加入书架时间
        if (book.getBtime() != null) {
            // btime must be a decimal long. A non-numeric value throws NumberFormatException
            // before the dialog is shown. dateFormat treats the Long as milliseconds since the
            // epoch.
            time = Long.parseLong(book.getBtime());
        } else {
            time = book.getAddShelfDate();
        }
        txtUpdateDate.setText(dateFormat.format(time) + getString(R.string.update));
        //下载  删除点击
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rv3_txt_download:
                        // Dismissed before acting, so the detail sheet does not stay open under
                        // the toast or the delete dialog.
                        hidePopUpWindow();
                        // Offline means no download is attempted, only the error toast.
                        if (NetWorkUtil.isOnline()) {
                            startDownload(book);
                        } else {
                            ToastUtil.showOnUi(getString(R.string.common_net_error));
                        }
                        StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-38"));
                        break;
                    case R.id.rv3_txt_delete:
                        hidePopUpWindow();
                        showBookDeleteDialog(book);
                        StaticsLogService.getInstance().sendLog(new LogItem("2001", "1-37"));
                        break;
                }
            }
        };
        mCommonDialog.findViewById(R.id.rv3_txt_download).setOnClickListener(listener);
        mCommonDialog.findViewById(R.id.rv3_txt_delete).setOnClickListener(listener);
        mCommonDialog.show();
    }

    /**
     * Passes mOrderType itself, so changeShelfOrderType sorts only when forced is true.
     */
    private void orderBookData(boolean forced) {
        changeShelfOrderType(mOrderType, forced);
    }

    /**
     * Returns early only when the type is unchanged and not forced. Otherwise it saves the type to
     * the config and sorts by date only for by-read-time. Any other type updates the setting but
     * leaves mData in its current order. mOrderType is written last.
     */
    private void changeShelfOrderType(final BookShelfConfig.OrderType orderType, boolean forced) {
        if (mOrderType.equals(orderType) && !forced) {
            return;
        }

        mSettings.setOrderType(orderType);
        if (orderType == BookShelfConfig.OrderType.OrderType_ByReadTime) {
            ShelfDataUtil.sortDataByDate(mData);
        }
        mOrderType = orderType;
    }

    /**
     * 获取下载状态
     */
    private DownloadState getDownloadState(String bookID) {
        // Returns null when the service is not connected and also when the remote call fails.
        if (mRemoteService != null) {
            try {
                return mRemoteService.getTaskState(bookID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //获取下载状态，作为静态方法供js调用
    public static DownloadState jsGetDownloadState(String bookId) {
        // Static bridge for js callers. It gives null when no activity has been created.
        if (instance != null) {
            return instance.getDownloadState(bookId);
        }
        return null;
    }

    /**
     * Returns 0 whether or not the task reached the service.
     */
    private int startDownloadBook(DownloadTask downloadTask) {
        if (mRemoteService != null) {
            try {
                mRemoteService.addTask(downloadTask);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private void startDownload(final ShelfItemBook book) {
        // Wifi, 4G and NO_NET download at once. _OTHER first asks for confirmation, and a type
        // outside these four does nothing.
        NetWorkUtil.NetworkType networkType = NetWorkUtil.getNetworkType();
        if (NetWorkUtil.NetworkType._WIFI.equals(networkType) || NetWorkUtil.NetworkType._4G.equals(networkType) || NetWorkUtil.NetworkType.NO_NET.equals(networkType)) {
            downloadBook(book);
        } else if (NetWorkUtil.NetworkType._OTHER.equals(networkType)) {
            //显示确认界面
            showDownloadTipDialog(book);
        }
    }

    /**
     * Only Type_IxneRen books are downloaded, and all other types are ignored. The method
     * always returns 0.
     */
    private int downloadBook(final ShelfItemBook book) {
        // A null service or null book returns 0 without any toast.
        if (mRemoteService != null && book != null) {
            if (book.getBookType() == IBookbase.BookType.Type_IxneRen) {
                boolean isExist = false;
                try {
                    // If the DAO lookup throws, isExist stays false and the book takes the
                    // add-to-shelf path below.
                    isExist = GlobalConstants.getContext().getDataHelper().getShelfDao().idExists(book.getBookId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isExist) {
                    DownloadState state;
                    try {
                        // A result of 0 shows the start toast. Any other result queries the task
                        // state and shows the already-loading toast only when the task is paused,
                        // downloading or waiting, and otherwise shows nothing.
                        int result = mRemoteService.queueBookDownload(book.getBookId(), book.getName());
                        if (result == 0) {
                            ToastUtil.show(getString(R.string.toast_down_start));
                        } else {
                            state = mRemoteService.getTaskState(book.getBookId());
                            if (state != null && (state.isPaused() || state.isDownloading() || state.isWaiting())) {
                                ToastUtil.show(getString(R.string.load_down));
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    //首先添加到书架
                    AddShelfBookTask.doAddActionCallBack cb = new AddShelfBookTask.doAddActionCallBack() {
                        @Override
                        public void doAddOk(List<ShelfItemBook> list) {
                            // Broadcasts the book id under the favorite statistics message before
                            // queueing.
                            Message msg = Message.obtain(null, MsgConstants.MSG_STATICTIS_FAVORITE_MSG, book.getBookId());
                            MessageCenter.broadcast(msg);
                            try {
                                // Unlike the path above, a non-zero result here shows no toast.
                                int result = mRemoteService.queueBookDownload(book.getBookId(), book.getName());
                                if (result == 0) {
                                    ToastUtil.show(getString(R.string.toast_down_start));
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void doAddError(String errMsg) {
                            ToastUtil.show(getString(R.string.toast_down_error));
                        }
                    };
                    new AddShelfBookTask(this, book, false, cb).execute("");
                }
            }
        }
        return 0;
    }

    /**
     * 显示下载提示框
     */
    public void showDownloadTipDialog(final ShelfItemBook book) {
        // Only the confirm listener starts the download. Confirming calls downloadBook directly,
        // skipping the network check in startDownload.
        AlertDialogUtil.showDialog(this, getString(R.string.warmprompt), getString(R.string.toast_down_confirm),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadBook(book);
                    }
                });
    }

    /**
     * 隐藏popupwindow
     */
    private void hidePopUpWindow() {
        // Does nothing when no detail dialog has been built yet or it is already hidden.
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
        }
    }


    /**
     * 显示删除对话框
     */
    public void showBookDeleteDialog(final ShelfItemBook bookData) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_shelf_delete_book_layout, null);
        // The checkbox is read when OK is pressed, not when the dialog is built.
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.rv3_cb_delete_cache);
        CAlertDialog dialog = AlertDialogUtil.createAlertDialog(this, false);
        dialog.setMsgView(view);
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task takes a list, so the single book is wrapped in one. The checkbox state
                // is passed as the third argument.
                List<ShelfItemBook> shelfItemBooks = new ArrayList<ShelfItemBook>();
                shelfItemBooks.add(bookData);
                DeleteShelfBookTask.getInstanceForOnlyClearContent(BookShelfActivity.this, shelfItemBooks, checkBox.isChecked()).execute("");
            }
        });
        dialog.show();
    }

    //删除下载的书籍，作为静态方法跟js的交互调用板
    public static int jsDeleteBook(String bookId){
        // Gives -1 when no activity exists, otherwise the 0 that deleteBook returns.
        if(instance!=null){
            return instance.deleteBook(bookId);
        }
        return -1;
    }

    private int deleteBook(String bookId) {
        // Returns 0 even when the service is not connected or the remote call failed.
        if (mRemoteService != null) {
            try {
                mRemoteService.removeBookDownload(bookId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 判断时候可以读取网络书籍信息
     */
    private boolean isManualRefresh() {
        // The default true covers both the offline path and the path where a download is running,
        // and each shows its own toast. The result is false only after doSync has been started.
        boolean result = true;
        if (NetWorkUtil.isOnline()) {
            DownloadSession downloadSession = new DownloadSession();
            if (downloadSession.isDownloading()) {
                ToastUtil.showOnUi(getString(R.string.toast_isbook_down_loading));
            } else {
                BookInfoSyncService.doSync();
                result = false;
            }
        } else {
            ToastUtil.showOnUi(getString(R.string.common_net_error));
        }
        return result;
    }

    /**
     * Time of the last back press, reset to 0 on exit.
     */
    long mExitTime;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and never reaches super. Presses at 10000 and 11500 ms give 9500 <
        // 10000, so the app exits. A second press at 12500 ms gives 10500, which is not below
        // 10000, so the timer is re-armed and the toast shows again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            long currentTime = System.currentTimeMillis();
            if (currentTime - 2000 < mExitTime) {
                mExitTime = 0;
                finish();
                GlobalConstants.getContext().exitApp();
            } else {
                mExitTime = currentTime;
                ToastUtil.showOnUi(getString(R.string.exit_app));
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Registered in onCreate. Each connectivity change that leaves the device online triggers a
     * login, and going offline does nothing.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && NetWorkUtil.isOnline()) {
                AccountManager.getInstance().login();
            }
        }
    };

    /**
     * Reads the saved shelf on a worker thread. The String arguments are ignored.
     */
    private class LoadTask extends WorkAsyncTask<String, String, List<ShelfItemBook>> {

        @Override
        protected List<ShelfItemBook> doInBackground(String... strings) {
            return ShelfDataUtil.Instance().loadShelfData();
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background load and dismissed in onPostExecute.
            ProgressDialogUtil.show(BookShelfActivity.this, getString(R.string.common_loading));
        }

        @Override
        protected void onPostExecute(List<ShelfItemBook> list) {
            // Unlike the sync case, a null or empty result here leaves the shelf empty.
            mData.clear();
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
            }
            ProgressDialogUtil.dismiss(BookShelfActivity.this);
            // The first real sort of the loaded data happens here.
            orderBookData(true);
            refreshDataSet();
            // The background sync starts only after the local shelf has been loaded and drawn. Its
            // results come back through the handler's sync cases.
            BookInfoSyncService.start();
        }
    }
}
