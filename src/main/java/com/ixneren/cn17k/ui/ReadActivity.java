/*
 * Hosts the reading screen on top of the shared FBReaderApp engine and handles its menus,
 * brightness, bookmarks, chapter downloads and purchase flows. Callers build intents with the two
 * static factories, which put an IxnerenBookReadStartData under "StartReadDataKey". fileFromIntent
 * turns that data into a ZL17KPlainTxtFile and starts a BackgroundThread load. onNewIntent either
 * jumps inside the book already open or downloads the target chapter and reopens it, and the start
 * data is saved and restored across instance-state changes. Most methods read
 * FBReaderApp.Instance().Model and null-check each link of Model.Book.File.getShelfBook() before
 * use. Network and database work runs in WorkAsyncTask subclasses whose post-execute steps dismiss
 * progress dialogs and repaint the widget.
 */
package com.ixneren.cn17k.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixneren.cn17k.CN17KApplication;
import com.ixneren.cn17k.R;
import com.ixneren.cn17k.account.AccountManager;
import com.ixneren.cn17k.advertis.AdvertisementManager;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.BookDetail;
import com.ixneren.cn17k.beans.Chapter;
import com.ixneren.cn17k.beans.ChapterContent;
import com.ixneren.cn17k.beans.IxnerenBookReadStartData;
import com.ixneren.cn17k.beans.IBookbase;
import com.ixneren.cn17k.beans.READ_SOURCE_TYPE;
import com.ixneren.cn17k.beans.ShelfItemBook;
import com.ixneren.cn17k.chapters.VolumeRepository;
import com.ixneren.cn17k.chapters.ChapterManager.ChapterLoadListener;
import com.ixneren.cn17k.network.ContentService;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.cn17k.utils.ChapterAutoBuyHelper;
import com.ixneren.cn17k.utils.DebugToastTimer;
import com.ixneren.cn17k.utils.ScreenTimeoutHelper;
import com.ixneren.cn17k.utils.SystemSettingSharedPreferencesUtils;
import com.ixneren.cn17k.view.AdvtisementBannerView;
import com.ixneren.cn17k.view.FontSizeButton;
import com.ixneren.cn17k.view.ReadMenuItem;
import com.ixneren.library.dialog.AlertDialogUtil;
import com.ixneren.library.dialog.ProgressDialogUtil;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.network.NetWorkUtil;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.ixneren.library.task.WorkAsyncTask;
import com.ixneren.library.utils.LogUtil;
import com.ixneren.library.utils.ToastUtil;
import com.markmao.pullscrollview.ui.widget.ReadPullScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.fbreader.PopupPanel;
import org.geometerplus.android.fbreader.ProcessHyperlinkAction;
import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.android.fbreader.SetScreenOrientationAction;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.fbreader.ReadSettingsSharedPreferencesUtils;
import org.geometerplus.fbreader.formats.m17k.ChapterReadingPreloader;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLTxtFile;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.text.hyphenation.ZLTextHyphenator;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

public final class ReadActivity extends ZLAndroidActivity implements ReadPullScrollView.OnTurnListener{
	
	/**
	 * Static and set again by every onCreate, so it holds the creation time of the most recently
	 * created instance.
	 */
	public static long createTimeMillis;//阅读界面创建的时间
    /**
     * Read from the account in onCreate and again in onNewIntent; applyMenuTheme hides the
     * download button only when it equals "1".
     */
    String downloadFlag;//书籍是否能够下载标志

    /**
     * The eight menu cells of the main menu. showMenu wraps each one in a ReadMenuItem given its
     * array index, and applyMenuTheme later reads those wrappers back from the view tags.
     */
    public static final int[] menuItemIds = new int[]{
    	    R.id.rv3_menu_item_1, R.id.rv3_menu_item_2, R.id.rv3_menu_item_3,
    	    R.id.rv3_menu_item_4, R.id.rv3_menu_item_5, R.id.rv3_menu_item_6,
    	    R.id.rv3_menu_item_7, R.id.rv3_menu_item_8
    };
	
	/**
	 * Pull-down container around the page; initLayout registers this activity as its
	 * OnTurnListener, so pulls arrive in onMoved2Max, onTurn, onScrollStart and onScrollEnd.
	 */
	private ReadPullScrollView scrollView ;
	
	/**
	 * Header text shown while pulling; updateBookmarkTip sets its wording and arrow for the four
	 * add/delete and pull/release cases.
	 */
	private TextView bookmarkTipView ; ;
	
	/**
	 * Hidden in initLayout; only checkAutoBuy and updateBuyBanner make it visible again.
	 */
	private AdvtisementBannerView bannerView ; ;
	
	int readMode = 2;
	boolean enabled = false;
	PopupWindow popupWindow;
	
	ReadSettingsSharedPreferencesUtils settings = null;
	
	/**
	 * fileFromIntent stops and replaces this thread for every start intent, so at most one load
	 * thread is kept referenced.
	 */
	private BackgroundThread backgroundThread = null;
	
	//set the menu popup
	private PopupWindow menuPopup ;
	/**
	 * Inline main-menu view, assigned the first time showMenu("main") runs; isMenuShowing and
	 * dismissMenus treat null as "never shown". The other menus live in menuPopup, which
	 * dismissMenus sets back to null.
	 */
	private View mainMenuView ;;
	private ZLAndroidWidget zlWidget ;
	private ImageView bookmarkIcon ;
	
	/**
	 * Main-looper handler created in onCreate and registered with MessageCenter until onDestroy;
	 * also used for delayed posts by reopenChapter and onActivityResult.
	 */
	Handler handler = null ;
	/**
	 * Read through getChapterInfo by the banner decisions; its getType and getChapters values
	 * choose whether the buy banner shows, and null means it never shows.
	 */
	BookDetail chapterInfo ;
	private boolean menuKeyPressed;
	/**
	 * Kept so onSaveInstanceState can write it back under the same key that onRestoreInstanceState
	 * reads.
	 */
	private IxnerenBookReadStartData startData = null;
	String bookId;
	/**
	 * Name of the popup menu last opened by showMenu; dismissMenus resets it to an empty string.
	 */
	private String currentMenu = "";
	/**
	 * Created lazily by the banner methods the first time a banner may be shown.
	 */
	private ChapterAutoBuyHelper autoBuyHelper;
	/**
	 * Set by requestPurchase from the reader's current chapter and kept between calls; both must
	 * be non-empty before a pay-info request is sent.
	 */
	private String readingChapterId;
	private String readingBookId;
	
	/**
	 * create the intent to start reading the given shelf book
	 * 
	 * @param context the context from the caller
	 * @param  shelfBook the book to read
	 * 
	 * @return a intent to start the read activity
	 */
	public static Intent createStartIntent(Context context, ShelfItemBook shelfBook){
		// Opens a shelf book with no chosen chapter. For Type_IxneRen books the chapter id is
		// empty and the source is ST_BOOKINTRODUCTION; because that source is not
		// ST_BOOKDIRECTORY, fileFromIntent turns on the stored reading position. NEW_TASK lets
		// non-activity contexts start the screen, and CLEAR_TOP removes activities stacked above
		// an existing instance.
		Intent intent = new Intent(context, ReadActivity.class);
		IxnerenBookReadStartData data = new IxnerenBookReadStartData();
		if(shelfBook.getBookType() == IBookbase.BookType.Type_IxneRen){
			data.setChapterId("");
			data.setSourceType(READ_SOURCE_TYPE.ST_BOOKINTRODUCTION) ;
		}
		data.setShelfBook(shelfBook) ;
		intent.putExtra("StartReadDataKey", data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	/**
	 * 
	 * @param context 上下文
	 * @param book 书本实体
	 * @param chapter  打开的章节实体
	 * @return 启动阅读界面的 Intent，不是17K的书时为 null
	 */
	public static Intent createChapterIntent(Context context, ShelfItemBook book ,Chapter chapter ) {
		// Opens a specific chapter from the directory. ST_BOOKDIRECTORY makes fileFromIntent
		// ignore the stored position, so reading starts at the given chapter. The id is made a
		// string by concatenation, for example 12345 becomes "12345". For any other book type no
		// intent is built and null is returned.
		Intent intent = null;
		if(book.getBookType() == IBookbase.BookType.Type_IxneRen){
			//如果是17K的书则启动新的界面
			intent = new Intent(context, ReadActivity.class);

			IxnerenBookReadStartData data = new IxnerenBookReadStartData();
			data.setChapterId(""+chapter.getId());
			data.setChapterName(chapter.getName());
			data.setSourceType(READ_SOURCE_TYPE.ST_BOOKDIRECTORY) ;
			data.setShelfBook(book);
			intent.putExtra("StartReadDataKey", data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		return intent;
	}
	
    /**
     * resultCode 2 refreshes the book's info from the database, reloads hyphenation for its
     * language, clears text caches and repaints without reopening; resultCode 3 reloads the whole
     * book; other codes do nothing.
     */
    private void handleSettingsChange(int resultCode) {
        FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
        switch (resultCode) {
            case 2:
                BookModel model = fbreader.Model;
                if (model != null) {
                    ReadBook book = model.Book;
                    if (book != null) {
                        book.reloadInfoFromDatabase();
                        ZLTextHyphenator.Instance().load(book.getLanguage());
                    }
                }
                fbreader.clearTextCaches();
                fbreader.getViewWidget().repaint();
                break;
            case 3:
                fbreader.reloadBook();
                break;
        }
    }

    /**
     * Repaints the main menu for day or night colours and re-evaluates the state-dependent
     * buttons. The download button follows downloadFlag, and the bookmark button shows "add" or
     * "delete" by whether the current page already holds bookmarks.
     */
    void applyMenuTheme(ViewGroup menuView, boolean isNightMode) {
        View container = menuView.findViewById(R.id.rv3_read_top_bar);
        container.setBackgroundColor(getResources().getColor(isNightMode ? R.color.rv5_navi_bar_nightmode_bg_color : R.color.rv5_navi_bar_bg_color));

        menuView.findViewById(R.id.v_divider).setBackgroundColor(getResources().getColor(isNightMode ? R.color.rv3_divider_line_night_mode_color : R.color.common_divider_line_color));

        TextView backTv = (TextView) menuView.findViewById(R.id.btn_back);
        backTv.setOnClickListener(new ReadActionClickListener(this));

        Drawable draw = getResources().getDrawable(isNightMode ? R.drawable.ic_btn_back_nightmode : R.drawable.ic_back);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        backTv.setCompoundDrawables(draw, null, null, null);
        backTv.setTextColor(getResources().getColor(isNightMode ? R.color.rv5_navi_bar_title_nightmode_color : R.color.rv5_navi_bar_title_color));

        TextView titleTv = (TextView) container.findViewById(R.id.txt_title);
        titleTv.setTextColor(getResources().getColor(isNightMode ? R.color.rv5_navi_bar_title_nightmode_color : R.color.rv5_navi_bar_title_color));
        ImageView downloadView = (ImageView) menuView.findViewById(R.id.btn_download);

        if(!TextUtils.isEmpty(downloadFlag) && downloadFlag.equals("1")){//0为可下载，1为不能下载
        	downloadView.setVisibility(View.GONE);
        }else{
        	downloadView.setVisibility(View.VISIBLE);
        }
        
        downloadView.setImageResource(isNightMode ? R.drawable.btn_read_download_night_mode_selector : R.drawable.btn_read_download_selector);

        List<Bookmark> bookmarks = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
        ImageView bookmarkView = (ImageView) menuView.findViewById(R.id.btn_bookmark);
        if (bookmarks == null || bookmarks.isEmpty()) {
            bookmarkView.setImageResource(isNightMode ? R.drawable.btn_read_add_bookmark_night_mode_selector : R.drawable.btn_read_add_bookmark_selector);
        } else {
            bookmarkView.setImageResource(isNightMode ? R.drawable.btn_read_delete_bookmark_night_mode_selector : R.drawable.btn_read_delete_bookmark_selector);
        }

        // Literal ARGB colours for the menu strip: a dark tone at night and a light tone by day.
        menuView.findViewById(R.id.menu_layout).setBackgroundColor(isNightMode ? 0xff11141a : 0xfff6f3ee);
        // Relies on showMenu("main") having already wrapped each cell in a ReadMenuItem, whose
        // instance is read back from the view tag here.
        for (int i = 0; i < menuItemIds.length; i++) {
            ReadMenuItem menuItem = (ReadMenuItem) menuView.findViewById(menuItemIds[i]).getTag();
            menuItem.refreshUI();
        }
    }

    /**
     * One listener instance per activity, built when the activity is constructed with this
     * activity as its owner.
     */
    private ChapterLoadListener chapterListener = new ChapterLoadedCallback(this);
	
	
	/**
	 * Menus are closed first; the reopen runs about 10 ms later on the main handler rather than
	 * inside the current call.
	 */
	void reopenChapter(ShelfItemBook book, Chapter chapter) {
        dismissMenus();
        handler.postDelayed(new OpenChaptersTask(this, book, chapter), 10);
    }


    
    @SuppressWarnings("deprecation")
	void showMenu(final String menuName) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = null;

        if (menuName.equals("main")) {
            contentView = (ViewGroup) findViewById(R.id.read_main_menu);
            mainMenuView = contentView;


            final TextView backTv = (TextView) contentView.findViewById(R.id.btn_back);

            boolean isNightMode = !getSettings().getSwitchLamp();

            Drawable draw = getResources().getDrawable(isNightMode ? R.drawable.ic_btn_back_nightmode : R.drawable.ic_back);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            backTv.setCompoundDrawables(draw, null, null, null);
            backTv.setTextColor(getResources().getColor(isNightMode ? R.color.rv5_navi_bar_title_nightmode_color : R.color.rv5_navi_bar_title_color));
            TextView menuTitle = (TextView) contentView.findViewById(R.id.txt_title);
            View transView = contentView.findViewById(R.id.dissmiss_view);
            transView.setOnTouchListener(new DismissPopupTouchListener(this));
            menuTitle.setOnClickListener(new EmptyClickListener(this));

            final ImageView addBookmarkView = (ImageView) contentView.findViewById(R.id.btn_bookmark);
            final ImageView downloadView = (ImageView) contentView.findViewById(R.id.btn_download);
            // Both buttons are reset here, and applyMenuTheme below then decides the download
            // button's final visibility from downloadFlag.
            addBookmarkView.setVisibility(View.GONE);
            downloadView.setVisibility(View.VISIBLE);

            ReadToolbarClickListener clickListener = new ReadToolbarClickListener(this, backTv, downloadView, addBookmarkView);
            addBookmarkView.setOnClickListener(clickListener);
            backTv.setOnClickListener(clickListener);
            downloadView.setOnClickListener(clickListener);


            LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.menu_layout);
            ReadMenuClickListener menuListener = new ReadMenuClickListener(this, contentView);


            // Wrappers are created each time the main menu opens; applyMenuTheme depends on them
            // being present.
            for (int i = 0; i < menuItemIds.length; i++) {
                View menuItem = layout.findViewById(menuItemIds[i]);
                new ReadMenuItem(this, menuItem, i, menuListener);
            }

            applyMenuTheme(contentView, !getSettings().getSwitchLamp());

        } else if (menuName.equals("fontstyle")) {
            // Inflated with a null parent, so the layout's root becomes the popup's content view
            // as is.
            contentView = (ViewGroup) inflater.inflate(getSettings().getSwitchLamp() ? R.layout.read_menu_fontstyle : R.layout.read_menu_fontstyle_night_mode, null, true);
            final TextView fontSizeTxt = (TextView) contentView.findViewById(R.id.txt_font_tip);

            ZLTextStyleCollection collection = ZLTextStyleCollection.Instance();
            ZLTextBaseStyle textBaseStyle = collection.getBaseStyle();

            // Shows the current base font size appended to a localized label; the two
            // FontSizeButton updaters receive this view so they can refresh it after each change.
            fontSizeTxt.setText(getString(R.string.read_menu_font_current_size) + textBaseStyle.getFontSize());
            FontSizeButton fontAddButton = (FontSizeButton) contentView.findViewById(R.id.txt_font_increase);
            FontSizeButton fontReduceButton = (FontSizeButton) contentView.findViewById(R.id.txt_font_decrease);

            fontAddButton.setDoAction(new FontSizeLargeUpdater(this,fontSizeTxt));
            fontReduceButton.setDoAction(new FontSizeSmallUpdater(this, fontSizeTxt));
        } else if (menuName.equals("brightness")) {
            contentView = (ViewGroup) inflater.inflate(getSettings().getSwitchLamp() ? R.layout.read_menu_brightness : R.layout.read_menu_brightness_night_mode, null, true);
            final CheckBox autoReadLight = (CheckBox) contentView.findViewById(R.id.read_use_system_default);
            final SeekBar brightness = ((SeekBar) contentView.findViewById(R.id.seekbar));
            autoReadLight.setChecked(settings.getAutoReadLight());
            autoReadLight.setOnCheckedChangeListener(new AutoLightCheckListener(this));

            // With auto light on, the window follows system brightness and the seek bar keeps its
            // default position; otherwise the bar starts at the saved brightness level.
            if (settings.getAutoReadLight()) {
                setAutoBrightness();
            } else {
                brightness.setProgress(getLibrary().ScreenBrightnessLevelOption.getValue());
            }

            brightness.setOnSeekBarChangeListener(new BrightnessSeekListener(this, autoReadLight));

        } else if (menuName.equals("style")) {
            contentView = (ViewGroup) inflater.inflate(getSettings().getSwitchLamp() ? R.layout.read_menu_style : R.layout.read_menu_style_night_mode, null, true);
            final View container = contentView.findViewById(R.id.layout);
            final TextView bgRiceYellow = (TextView) contentView.findViewById(R.id.btn_riceyellow);
            // Each tag is the wallpaper file name that updateThemeSelection compares with the
            // saved theme name, so a cell shows as selected only when the two strings are equal.
            bgRiceYellow.setTag("book_page_bg.png");
            final TextView bgGreen = (TextView) contentView.findViewById(R.id.btn_green);
            bgGreen.setTag("book_page_bg3.png");
            final TextView bgClassic = (TextView) contentView.findViewById(R.id.btn_classic);
            bgClassic.setTag("book_page_bg1.png");
            final TextView bgDarkGreen = (TextView) contentView.findViewById(R.id.btn_drakgreen);
            bgDarkGreen.setTag("book_page_bg2.png");
            final TextView bgPink = (TextView) contentView.findViewById(R.id.btn_pink);
            bgPink.setTag("book_page_bg4.jpg");
            
            final TextView[] themeTvs = new TextView[]{bgRiceYellow,bgGreen,bgClassic,bgDarkGreen,bgPink};
            updateThemeSelection(themeTvs);
            //add the listener for each square in the group
            WallpaperClickListener listener = new WallpaperClickListener(this, themeTvs, container, bgRiceYellow, bgGreen, bgDarkGreen, bgClassic, bgPink);
            bgDarkGreen.setOnClickListener(listener);
            bgClassic.setOnClickListener(listener);
            bgRiceYellow.setOnClickListener(listener);
            bgGreen.setOnClickListener(listener);
            bgPink.setOnClickListener(listener);
        } else if (menuName.equals("jump")) {
            contentView = (ViewGroup) inflater.inflate(getSettings().getSwitchLamp() ? R.layout.read_menu_jump : R.layout.read_menu_night_mode_jump, null, true);
            final SeekBar jumpBar = ((SeekBar) contentView.findViewById(R.id.seekbar));
            FBReaderApp fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
            // If any link of the current book is missing, the method returns before the popup
            // code, so the jump menu is not shown and currentMenu is left unchanged.
            if (fbReaderApp.Model == null || fbReaderApp.Model.Book == null || fbReaderApp.Model.Book.File == null
                    || fbReaderApp.Model.Book.File.getShelfBook() == null) {
                return;
            }
            ReadBook book = fbReaderApp.Model.Book;

            if (book.File.getShelfBook().getBookType() == IBookbase.BookType.Type_IxneRen) {
                final M17kPlainTxtBook txtBook = (M17kPlainTxtBook) book;
                jumpBar.setOnSeekBarChangeListener(new ChapterSeekListener(this));
                // Maps the reader's percentage onto the bar with integer arithmetic; for example
                // 40 percent on a bar whose max is 1000 gives 40 * 1000 / 100 = 400. For other
                // book types the bar and chapter buttons get no listeners.
                jumpBar.setProgress(txtBook.getReader().getReadPercent() * jumpBar.getMax() / 100);

                contentView.findViewById(R.id.btn_pre_chapter).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.btn_next_chapter).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.btn_pre_chapter).setOnClickListener(new PrevChapterClickListener(this, jumpBar));
                contentView.findViewById(R.id.btn_next_chapter).setOnClickListener(new NextChapterClickListener(this, jumpBar));
            }
        }

        // The main menu is only made visible and logged, while every other menu name becomes a
        // focusable popup anchored bottom-centre of the root view.
        if (menuName.equalsIgnoreCase("main")) {
            mainMenuView.setVisibility(View.VISIBLE);
            this.sendStaticLog("2004", "4-1", "");
        } else {
            currentMenu = menuName;
            menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A non-null background lets the popup close on outside touches and the back key on
            // older platform versions.
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            menuPopup.update();
        }

    }
    
    
    /**
     * Wraps the three values in a LogItem whose fourth field is an empty string and hands it to
     * the shared statistics service.
     */
    void sendStaticLog(String type, String page, String action){
    	LogItem item = new LogItem(type, page, action, "");
    	StaticsLogService.getInstance().sendLog(item);
    }

    /**
     * Picks one of four tip texts from two facts: whether the current page holds bookmarks (add or
     * delete) and whether the pull has reached its limit (release or pull). The arrow drawable
     * follows the same pull state; the bookmark icon is hidden so only the tip shows.
     */
    private void updateBookmarkTip(boolean moved2Max){
    	List<Bookmark> bookmarks = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
    	if(bookmarks == null || bookmarks.isEmpty()){
        	if(moved2Max){
        		bookmarkTipView.setText("释放添加书签");
        	}
        	else{
        		bookmarkTipView.setText("下拉添加书签");
        	}
    	}
    	else{
        	if(moved2Max){
        		bookmarkTipView.setText("释放删除书签");
        	}
        	else{
        		bookmarkTipView.setText("下拉删除书签");
        	}
    	}
    	
    	Drawable add = this.getResources().getDrawable(R.drawable.read_top_add_bookmark_tip);
    	add.setBounds(0, 0, add.getIntrinsicWidth(), add.getIntrinsicHeight());
    	
    	Drawable up ;
    	if(moved2Max){
    		up = this.getResources().getDrawable(R.drawable.read_top_add_bookmark_up);
    	}
    	else{
    		up = this.getResources().getDrawable(R.drawable.read_top_add_bookmark_down);
    	}
    	
    	up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
		// The up or down arrow goes on the left and the bookmark glyph on the right;
		// setCompoundDrawables needs the bounds set just above or nothing is drawn.
		bookmarkTipView.setCompoundDrawables(up, null, add, null);
		hideBookmarkIcon();
    }
    
    

    /**
     * Marks as selected only the view whose tag equals the saved theme name and clears every other
     * view in the array.
     */
    void updateThemeSelection(View[] views) {
        String themeName = settings.getReadThemeName();
        for (View view : views) {
            view.setSelected(themeName.equals(view.getTag()));
        }
    }
    
	/**
	 * Clamps to 1..100 before converting to the window's 0..1 scale, so 0 becomes 1 (0.01f) and
	 * 150 becomes 100 (1.0f). The clamped level is also saved in the library option that the
	 * brightness menu reads.
	 */
	final void setBrightness(int percent) {
		if (percent < 1) {
			percent = 1;
		} else if (percent > 100) {
			percent = 100;
		}
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.screenBrightness = percent / 100.0f;
		getWindow().setAttributes(attrs);
		getLibrary().ScreenBrightnessLevelOption.setValue(percent);
	}

	public ReadSettingsSharedPreferencesUtils getSettings() {
		return settings;
	}
    
    /**
     * Only Type_IxneRen books with a live reader and a current chapter can be bookmarked; the
     * bookmark is created from that chapter's id and name, and every other case returns null,
     * which AddBookmarkTask reports as a failure.
     */
    private Bookmark addCurrentBookmark() {
        final FBReaderApp fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
        if (fbReaderApp.Model == null || fbReaderApp.Model.Book == null) {
            return null;
        }
        ReadBook book = fbReaderApp.Model.Book;

        if (book != null && book.File != null && book.File.getShelfBook() != null &&
                book.File.getShelfBook().getBookType() == IBookbase.BookType.Type_IxneRen) {
            final M17kPlainTxtBook txtBook = (M17kPlainTxtBook) book;
            if (txtBook.getReader() != null) {
                Chapter chapter = txtBook.getReader().getReadingChapter();
                if (chapter != null) {
                    return fbReaderApp.addBookmark(chapter.getId(), chapter.getName());
                }
            }
        }
        return null;
    }
    
	/**
	 * A window following system brightness stores -1, so 100 * -1 = -100 is clamped to 0; onResume
	 * takes 0 as "no manual level" and sets 70.
	 */
	final int getBrightness() {
		final int level = (int) (100 * getWindow().getAttributes().screenBrightness);
		return level < 0 ? 0 : level;
	}
    
	static ZLAndroidLibrary getLibrary() {
		return (ZLAndroidLibrary)ZLAndroidLibrary.Instance();
	}
	
	/**
	 * -1 tells the window to use the system brightness instead of an override.
	 */
	final void setAutoBrightness() {
	    WindowManager.LayoutParams attrs = getWindow().getAttributes();
	    attrs.screenBrightness = -1.0f;
	    getWindow().setAttributes(attrs);
	}
	
	/**
	 * Back-key exit. With no shelf book the window simply closes. Otherwise the reader is
	 * destroyed, the preloader cleared, and the book looked up on the shelf: if present the window
	 * closes, if not a dialog asks whether to add it, with sync and close listeners for the two
	 * buttons.
	 */
	final void handleExit(){
        FBReaderApp fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
        if(fbReaderApp.Model == null || fbReaderApp.Model.Book == null || fbReaderApp.Model.Book.File == null || fbReaderApp.Model.Book.File.getShelfBook() == null){
        	fbReaderApp.closeWindow();
            // 清除保存的加载结果列表
        	ChapterReadingPreloader.deleteInstance();
        	return ;
        }
        
        ReadBook book = fbReaderApp.Model.Book;
        if(book instanceof M17kPlainTxtBook){
        	((M17kPlainTxtBook)book).getReader().destroy();
        }
        
        // 清除保存的加载结果列表
    	ChapterReadingPreloader.deleteInstance();


        ShelfItemBook shelfItemBook = fbReaderApp.Model.Book.File.getShelfBook();
        boolean isExistInShelf = false;
        // Any failure of the lookup leaves isExistInShelf false, so the add-to-shelf dialog is
        // shown.
        try {
            isExistInShelf = StoragePaths.getApp().getDataHelper().getShelfDao().idExists(shelfItemBook.getBookId());
        } catch (Exception e) {
        }
        if(isExistInShelf){
        	FBReaderApp.Instance().closeWindow();
        	return;
        }
        
		AlertDialogUtil.showDialog(this, null, getString(R.string.dialog_read_add_newbook_shelf), null, null, 
				new ShelfSyncClickListener(this, shelfItemBook), new CloseClickListener(this));
	}
	
	/**
	 * Shows the overlay icon only when the current page has at least one bookmark; a null list
	 * counts as none.
	 */
	private void updateBookmarkIcon(){
    	List<Bookmark> bookmarks = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
    	if(bookmarks == null || bookmarks.isEmpty()){
    		hideBookmarkIcon();
    	}
    	else{
    		showBookmarkIcon();
    	}
	}
	
	public void showBookmarkIcon(){
		bookmarkIcon.setVisibility(View.VISIBLE);
	}
	
	public void hideBookmarkIcon(){
		bookmarkIcon.setVisibility(View.GONE);
	}
	

    /**
     * Clears only the fullscreen bit and leaves the other window flags as they are;
     * hideSystemStatusBar below sets the same bit.
     */
    final void showSystemStatusBar() {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(winParams);
    }

    private void hideSystemStatusBar() {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(winParams);
    }
    
    /**
     * For a Type_IxneRen reader, records the current chapter and book ids and closes menus, then
     * asks the server for pay info when online. If either id is empty, message 12292 is broadcast
     * with the shelf book instead; offline, only a network-error toast is shown.
     */
    final void requestPurchase() {
        ShelfItemBook book = null;
        FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
        if(fbreader.Model != null && fbreader.Model.Book != null && fbreader.Model.Book.File != null
        		&& fbreader.Model.Book.File.getShelfBook() != null ){
        	book = fbreader.Model.Book.File.getShelfBook();
        	if(popupWindow != null && popupWindow.isShowing()){
        		popupWindow.dismiss();
        	}
        	//购买章节时按理只要判断是17K的书，如果没有有效的章节实体都不会购买
        	if(fbreader.Model.Book instanceof M17kPlainTxtBook){
        		M17kPlainTxtBook book17k = (M17kPlainTxtBook)fbreader.Model.Book;
        		if(book17k != null){
        			readingChapterId = book17k.getReader().getReadingChapter().getId();
        			readingBookId = book17k.getBookId();
        		}
        		
        	}
        	dismissMenus();
        }
        
        if(NetWorkUtil.isOnline()){
        	if(!TextUtils.isEmpty(readingBookId)&&!TextUtils.isEmpty(readingChapterId)){
        		new FetchPayInfoTask(readingChapterId, readingBookId, book).execute(new String[0]);
        	}else{
               Message msg = Message.obtain();
               msg.what = 12292;
               msg.obj = book;
               MessageCenter.broadcast(msg);
        	}

        }else{
        	ToastUtil.showOnUi(getString(R.string.common_net_error));
        }

    }

    /**
     * Lets DownloadChapterTask tell its caller to redraw once the chapter is available locally.
     */
    public interface RepaintCallback {
        void repaint();
    }
	
	 /**
	  * Looks up download or pay info for one chapter. Only a reply whose "type" is "2" with a
	  * non-empty "url" opens PayWebActivity; any other reply, an empty map or a failed request
	  * broadcasts message 12292 with the shelf book.
	  */
	 private class FetchPayInfoTask extends WorkAsyncTask {

		 private String  chapterId;
		 private String  bookId;
		 private ShelfItemBook shelfBook ;
		 
	        public FetchPayInfoTask(String chapterIdParam, String bookIdParam,ShelfItemBook book) {
	        	
	        	this.chapterId = chapterIdParam ;
	        	this.bookId = bookIdParam  ;
	        	shelfBook = book ;
	        }

	        @Override
	        protected void onPreExecute() {

	        }

	        /**
	         * A NetErrorException is printed and swallowed, so null is returned and
	         * onPayInfoFetched takes the broadcast path.
	         */
	        protected Map<String, String> fetchPayInfo(String... param) {
	        	Map<String, String> chapterBuys = null;
	        	try {
					chapterBuys = ContentService.fetchReaderDownloadInfo(chapterId, bookId);
				} catch (NetErrorException e) {
					e.printStackTrace();
				}
	        	
				return chapterBuys;
	           
	        }

	        protected void onPayInfoFetched(Map<String, String> payInfo) {
	        	if(payInfo != null && !payInfo.isEmpty()){
		        	String type = payInfo.get("type");
		        	String url = payInfo.get("url");
		        	if(TextUtils.isEmpty(type)||TextUtils.isEmpty(url)||!type.equals("2")){
		                Message msg = Message.obtain();
		                msg.what = 12292;
		                msg.obj = shelfBook;
		                MessageCenter.broadcast(msg);
		        	}else{
			        	startActivity(PayWebActivity.createIntent(ReadActivity.this, url,""));
		        	}
	        	}else{
	                Message msg = Message.obtain();
	                msg.what = 12292;
	                msg.obj = shelfBook;
	                MessageCenter.broadcast(msg);	        		
	        	}

	        }
	        
	        @Override
	        protected Object doInBackground(Object[] arg0) {
	        	return fetchPayInfo((String[])arg0);
	        }

			@Override
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object o) {
				onPayInfoFetched((Map<String, String>)o);
			}

	    }	 
	  
	 
    /**
     * Creates a bookmark for the current chapter off the UI thread and appends it to the model's
     * cached list so the repaint can draw it without reloading.
     */
    class AddBookmarkTask extends WorkAsyncTask {

        @Override
        protected void onPreExecute() {
            ProgressDialogUtil.show(ReadActivity.this, "正在添加书签...", new DialogCancelListener(this));
        }

        protected Boolean addBookmark(String... params) {
        	FBReaderApp fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
        	List<Bookmark> bookmarks = fbReaderApp.Model.getAllBookmarks();
        	Bookmark newBookmark = addCurrentBookmark();
        	Boolean result = false ;
        	if(newBookmark != null){
        		bookmarks.add(newBookmark);
        		result = true ;
        	}
        	return result ;
		}
        
		protected void onBookmarkAdded(final Boolean result) {
            ProgressDialogUtil.dismiss(ReadActivity.this);
            // The dialog is dismissed before the cancel check, so a cancelled task never leaves it
            // open; only the repaint and toast are skipped.
            if (isCanceled())   return;
            
			getZLWidget().repaint();
			ToastUtil.showOnUi(result ? "书签添加成功！" : "添加失败！");
		}

		@Override
		protected void onPostExecute(final Object result) {
			onBookmarkAdded((Boolean) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return addBookmark((String[])params);
		}
    }
	 
    /**
     * Deletes every bookmark on the current page from the database, then drops the same objects
     * from the model's cache so the next repaint stops drawing them. The result is always true.
     */
    class DeleteBookmarksTask extends WorkAsyncTask {

        protected Boolean deleteBookmarks(String... params) {
        	List<Bookmark> bookmarks = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
        	for(Bookmark bookmark : bookmarks){
        		SQLiteBooksDatabase.Instance().deleteBookmark(bookmark);
        	}
        	FBReaderApp fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
        	List<Bookmark> cacheBookmarks = fbReaderApp.Model.getAllBookmarks();
        	if(cacheBookmarks != null){
        		// removeAll matches by equals, so the cache loses the entries that equal the page
        		// bookmarks just deleted.
        		cacheBookmarks.removeAll(bookmarks);
        	}
        	
			return true ;
		}
        
        @Override
        protected void onPreExecute() {
            ProgressDialogUtil.show(ReadActivity.this, "正在删除书签...", new ReadDialogCancelListener(this));
        }

		protected void onBookmarksDeleted(final Boolean result) {
            ProgressDialogUtil.dismiss(ReadActivity.this);
			getZLWidget().repaint();
			ToastUtil.showOnUi(result ? "书签删除成功！" : "删除失败！");
		}

		@Override
		protected void onPostExecute(final Object result) {
			onBookmarksDeleted((Boolean) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return deleteBookmarks((String[])params);
		}
    }

    /**
     * Ensures one chapter's text is stored locally before reopening. The outcome is a Boolean plus
     * the noNetwork, payInfo and errorMessage fields, and onChapterDownloaded uses all of them to
     * pick repaint, offline tip, pay page or toast.
     */
    class DownloadChapterTask extends WorkAsyncTask {

		private String bookId;
		private String chapterId;
		private RepaintCallback callback; 
		private String chapterName;
		private String errorMessage = null;
		private ChapterHolder payInfo = null;
		private boolean noNetwork = false;
		
		DownloadChapterTask(String bookId,String chapterIdParam, String chapterName,RepaintCallback callbackParam){
			this.bookId = bookId;
			this.chapterId = chapterIdParam;
			this.callback = callbackParam;
			this.chapterName = chapterName;
		}
		
		@Override
		protected void onPreExecute(){
			ProgressDialogUtil.show(ReadActivity.this, ReadActivity.this.getString(R.string.common_loading), new ReadLoadingCancelListener(this));
		} 
		
		protected Boolean downloadChapter(String... params) {
			// An already stored chapter succeeds at once without any network access.
			boolean succeed = Chapter.hasDownload(bookId, ""+chapterId);
			if(!succeed){
				// Being offline or cancelled both count as "no network", so the offline tip is
				// shown rather than an error toast.
				if(!NetWorkUtil.isOnline() || isCanceled()){
					noNetwork = true;
					errorMessage = ReadActivity.this.getString(R.string.common_net_error);
					return false;
				}
				
				try {
					List<Long> contentIds = new ArrayList<Long>();
					// The id must parse as a long; a non-numeric or empty id throws, the generic
					// catch below swallows it, and the task fails with no error message, which
					// shows the generic failure toast.
					contentIds.add(Long.parseLong(chapterId));
					List<ChapterContent> content = VolumeRepository.fetchChapterContents(bookId,contentIds, false);
					
					if(isCanceled()) return false;
					
					ChapterContent chapterContent = null ;
					if(content != null && content.size() > 0){
						chapterContent = content.get(0);
					}

					// Content that carries a pay URL is not readable yet; the URL is kept in
					// payInfo so the pay page opens instead of the chapter.
					if (chapterContent != null) {
						if (TextUtils.isEmpty(chapterContent.getPayUrl())){
							succeed = true;
						}else {
							payInfo = new ChapterHolder();
							payInfo.content = chapterContent.getPayUrl();
							succeed = false;
						}
					} else {
						succeed = false ;
						errorMessage = ReadActivity.this.getString(R.string.common_getchapter_content_failure);
					} 
				} catch (NetErrorException e) {
					e.printStackTrace();
					noNetwork = true;
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
			else{
				succeed = true;
			}
			return succeed;
		}
		
		/**
		 * Order of outcomes: success repaints through the callback; noNetwork builds a placeholder
		 * chapter for the offline tip; otherwise the tip is removed and either an error toast or
		 * the pay page follows.
		 */
		protected void onChapterDownloaded(Boolean result) {
            ProgressDialogUtil.dismiss(ReadActivity.this);
            if (isCanceled())   return;
            
			if(result){
				callback.repaint();
			}
			else if(noNetwork){
				FBView fbview = (FBView) ZLApplication.Instance().getCurrentView();
				Chapter chapterTemp = new Chapter();
				chapterTemp.setBookId(bookId);
				if(!TextUtils.isEmpty(chapterId)){
					chapterTemp.setId(chapterId);
				}
				chapterTemp.setName(chapterName);
				fbview.initNoNetTip(bookId, chapterTemp);
			}
			else{
				((FBView) ZLApplication.Instance().getCurrentView()).destroyNoNetTipInfo();
				// The pay page is opened through the engine's current context rather than this
				// task's outer instance, and only while that activity is not finishing.
				ReadActivity activity = (ReadActivity) FBReaderApp.Instance().getAppContext();
				if(payInfo == null){
					ToastUtil.showOnUi(TextUtils.isEmpty(errorMessage) ? StoragePaths.getApp().getString(R.string.read_getchapter_failure) : errorMessage);
				}
				else if(activity != null && !activity.isFinishing()){
					activity.openPayPage(payInfo.content, (chapterName == null || chapterName.equals("")) ? ReadActivity.this.getString(R.string.buy) : chapterName);
				}
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			onChapterDownloaded((Boolean)result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadChapter((String[])params);
		}
    }

    /**
     * Mutable holder for the pay URL captured by DownloadChapterTask.
     */
    public static class ChapterHolder {
        public String content;
    }
    
    /**
     * Single-use worker thread: fileFromIntent creates a new one per start intent, starts it once
     * through sendBookMessage and stops the previous one.
     */
    class BackgroundThread extends HandlerThread{
    	
    	final ReadActivity readActivity = ReadActivity.this;
    	
    	private Handler handler ;
    	
		public BackgroundThread() {
			super("back_util_thread");
		}
    	
    	/**
    	 * start may be called only once per thread, so each instance sends one book. getLooper
    	 * waits until the looper exists and returns null if the thread is no longer alive, in
    	 * which case no handler is made and no message sent.
    	 */
    	private void sendBookMessage(ShelfItemBook book){
    		this.start();
    		Looper looper = getLooper();
    		if(looper != null){
    			handler = new ReadBookLoadHandler(this, looper);
    		}
    		if(handler != null){
    			Message msg = Message.obtain();
    			// Message code 1 carrying the shelf book is what ReadBookLoadHandler receives on
    			// the worker looper.
    			msg.what = 1;
    			msg.obj = book;
    			handler.sendMessage(msg) ;
    		}
    	}
    	
    	/**
    	 * quit is only attempted when a handler was created, which implies the thread was started.
    	 */
    	public void stopThread(){
    		if(handler != null){
    			try {
					this.quit();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
    	}
    }
    
	@Override
	protected ZLFile fileFromIntent(Intent intent) {
		Bundle bundle =intent.getExtras();  
		ShelfItemBook shelfItemBook = null;
		if(bundle != null && bundle.containsKey("StartReadDataKey")){
			IxnerenBookReadStartData data = (IxnerenBookReadStartData) bundle.get("StartReadDataKey");
	        if(data != null){
				String chapterId = null;
				this.startData = data;
				bookId = data.getBookId();
				chapterId = data.getChapterId();
				
				ZL17KPlainTxtFile file = new ZL17KPlainTxtFile(data.getBookId(), data.getBookName(), chapterId);
				file.setChapterName(data.getChapterName());
				file.setShelfBook(data.getShelfBook());
				// Directory starts open the chosen chapter; every other source resumes from the
				// stored position.
				file.setUsingStoredPosition(data.sourceType != READ_SOURCE_TYPE.ST_BOOKDIRECTORY);
				// An explicit start position overrides the source rule: the stored position is
				// forced on, and the chapter id is taken from the position's tag.
				if(data.getStartPosition() != null){
					file.setUsingStoredPosition(true) ;
					file.setBookMark(data.getStartPosition()) ;
					file.setChapterId(data.getStartPosition().getTag()) ;
				}
				
				shelfItemBook = data.getShelfBook();
				// The background loader needs a shelf book even when the caller supplied none, so
				// a minimal Type_IxneRen entry is built from the id and name.
				if(shelfItemBook == null){
					shelfItemBook = new ShelfItemBook();
					shelfItemBook.setBookId(data.getBookId());
					shelfItemBook.setBookType(IBookbase.BookType.Type_IxneRen);
					shelfItemBook.setName(data.getBookName());
				}
				
				if(backgroundThread != null){
					backgroundThread.stopThread();
				}
				backgroundThread = null ;
				backgroundThread = new BackgroundThread();
				backgroundThread.sendBookMessage(shelfItemBook);
				// The file keeps the shelf book exactly as supplied, which may be null; only the
				// background thread receives the fallback entry.
				file.setShelfBook(data.getShelfBook());
				return file;
	        }
		}
		return null;
	}
	
	
	/**
	 * Shows the guide overlay while the system setting asks for it; the click listener gets the
	 * settings and the view so it can hide the overlay.
	 */
	public void initGuideMask(){
		//初始化阅读引导蒙版
		SystemSettingSharedPreferencesUtils systemSettings = new SystemSettingSharedPreferencesUtils(CN17KApplication.getApplication());
		final View guidMaskView = findViewById(R.id.v_guid_mask);
		if(systemSettings.getShowReadGuide()){
			guidMaskView.setVisibility(View.VISIBLE);
			guidMaskView.setOnClickListener(new HideTipClickListener(this, systemSettings,guidMaskView));					
		}
		else{
			guidMaskView.setVisibility(View.GONE);
		}
	}

	@Override
	protected Runnable getPostponedInitAction() {
		return new ViewResumeTask(this);
	}
	
	
	
    @Override
    public ZLAndroidWidget getZLWidget() {
        return zlWidget;
    }


	public void showMainMenu() {
		showMenu("main");
	}
	
	public BookDetail getChapterInfo() {
		return chapterInfo;
	}

	
	@Override
	protected void initLayout() {
		setContentView(R.layout.read_main);
		
		scrollView = (ReadPullScrollView) findViewById(R.id.scroll_view) ;
		View headerView = findViewById(R.id.header_view) ;
		bannerView = (AdvtisementBannerView) findViewById(R.id.adv_binner);
		bannerView.setVisibility(View.GONE) ;
		scrollView.setHeader(headerView) ;
		scrollView.setOnTurnListener(this);
		
		bookmarkTipView = (TextView) findViewById(R.id.header_tips_view) ;
		zlWidget = (ZLAndroidWidget) findViewById(R.id.main_view);
		zlWidget.setParentContainer(scrollView) ;
		
		bookmarkIcon = (ImageView) findViewById(R.id.iv_book_mark);
	}
	
	public AdvtisementBannerView getBannerView() {
		return bannerView;
	}

    public String getDownloadFlag() {
        return downloadFlag;
    }

    /**
	 * create the reader application of this activity
	 */
	@Override
	protected ZLApplication createApplication() {
		return createReaderApp();
	}
	
    /**
     * Kept separate from createApplication so the engine always receives this activity as its
     * context.
     */
    protected FBReaderApp createReaderApp() {
        return new FBReaderApp(ReadActivity.this);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case 1:
			case 2:
				handleSettingsChange(resultCode);
				break;
			case 3:
				((FBReaderApp)FBReaderApp.Instance()).runCancelAction(resultCode - 1);
				break;
			case 4 :
				try {
					handler.postDelayed(new DelayedRepaintTask(this), 200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes through the shelf check in handleExit instead of finishing directly.
		handleExit();
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        createTimeMillis = System.currentTimeMillis();
        downloadFlag = AccountManager.getInstance().account.getDownloadFlag();
		handler = new ReadActivityHandler(this, Looper.getMainLooper());
		MessageCenter.addNewObserver(handler);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		
		initScreenWH();
		settings = new ReadSettingsSharedPreferencesUtils(ReadActivity.this);
		
		// With the lamp on, the current theme is saved again as the wallpaper; otherwise the lamp
		// switch is saved as false, keeping night mode.
		if(settings.getSwitchLamp()){
			settings.saveReadWallpaper(settings.getReadThemeName());
		}
		else{
			settings.saveSwitchLamp(false);
		}

		// A stored sleep time of exactly 180000 is replaced with 300000; any other value is kept.
		if(settings.getSleepTime() == 180000){
			settings.saveSleepTime(300000);
		}
		
		// Only the exact string "screenOrientationLandscape" selects landscape, and anything else,
		// including null, selects portrait.
		String orientation = settings.getOrientation() ;
		if(orientation != null && orientation.equals("screenOrientationLandscape")){
			ZLibrary.Instance().OrientationOption.setValue("landscape") ;
		}
		else{
			ZLibrary.Instance().OrientationOption.setValue("portrait") ;
		}

		final FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
		
		// Registers the orientation and hyperlink actions on the engine under string ids it can
		// later look up.
		app.addAction("screenOrientationPortrait", new SetScreenOrientationAction(this, app, "portrait")) ;
		app.addAction("screenOrientationLandscape",  new SetScreenOrientationAction(this, app, "landscape")) ;
		app.addAction("processHyperlink", new ProcessHyperlinkAction(this, app));
	}
	
	@Override
	protected void onDestroy() {
		MessageCenter.removeObserver(handler);
		super.onDestroy();
		ZLAndroidWidget mainView = getZLWidget();
        if (mainView != null) {
        	mainView.close();
        }

	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d("devuser at sign >", "ReadActivity onKeyDown keyCode  >>>> " + keyCode);
		// The hardware menu key opens the in-app main menu and consumes the event, so the system
		// options menu is not opened by it.
		if(KeyEvent.KEYCODE_MENU == keyCode){//Menu按键
			menuKeyPressed = true;
			showMenu("main");
			return true;
		}
        return super.onKeyDown(keyCode, event) ;
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.d("devuser at sign >", "ReadActivity onKeyUp keyCode  >>>> " + keyCode);
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onMoved2Max() {
		// Reaching the pull limit switches the tip to its release wording.
		updateBookmarkTip(true);
	}
	
	@Override
	public void onTurn() {
		// Releasing the pull-down at its end does what the tip said: it adds a bookmark to the
		// page, or removes the page's bookmarks.
		List<Bookmark> bookmarks = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
		if (bookmarks == null || bookmarks.isEmpty()) {
			// The single empty string is ignored by the tasks; it only fills the execute argument.
			new AddBookmarkTask().execute(new String[]{""});
		} else {
			new DeleteBookmarksTask().execute(new String[]{""});
		}
	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
		final Uri data = intent.getData();
		final Bundle bundle =intent.getExtras();  
        this.downloadFlag = AccountManager.getInstance().account.getDownloadFlag();
		if(bundle != null && bundle.containsKey("StartReadDataKey")){
			ZLFile file = fileFromIntent(intent) ;
			if(file instanceof ZL17KPlainTxtFile){
				ZL17KPlainTxtFile plainTxtFile = (ZL17KPlainTxtFile) file;
	    		String chapterId = plainTxtFile.getChapterId();
	    		ZLTextFixedPosition bookmark = plainTxtFile.getBookMark();
	    		
	    		final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
	    		
	    		boolean handled = false;
	    		
	    		if(fbReader != null && fbReader.Model != null && fbReader.Model.Book != null && fbReader.Model.Book.File != null){
	    			ShelfItemBook item = fbReader.Model.Book.File.getShelfBook();
	    			if(item != null){
	    				// Book ids are compared as strings, so the shelf entry's id is turned into
	    				// a string first.
	    				if(TextUtils.equals(plainTxtFile.getBookId(), String.valueOf(item.getBookId()))){
	    					//如果当前打开的就是这本书，则直接跳转到对应章节
	    	            	handled = true;
	    	            	DebugToastTimer.setBaseTime(System.currentTimeMillis());
	    	            	if(!TextUtils.isEmpty(chapterId)){
	    	            		fbReader.BookTextView.gotoChapter(chapterId, bookmark);
	    	            	}
	    				}
	    			}
	    		}
	    		if(handled) return ;
	    		
	    		String chapterName = plainTxtFile.getChapterName();
	    		
	    		// An empty chapter name falls back to the book name for the offline tip and pay
	    		// page title.
	    		if(chapterName == null || chapterName.equals("")){
	    			chapterName = plainTxtFile.getBookName();
	    		}
	    		new DownloadChapterTask(plainTxtFile.getBookId(), chapterId, chapterName,new ReopenFileCallback(this, intent, file)).execute(new String[0]);
			}
			else if(file instanceof ZLTxtFile){
				ZLTxtFile textFile = (ZLTxtFile) file;
				String chapterName = textFile.getChapterName();

                if (chapterName == null || chapterName.equals("")) {
                    chapterName = textFile.getBookName();
                }
				
            	// The new intent becomes current and the model is cleared before opening, so the
            	// engine loads the file fresh instead of reusing the old book.
            	this.setIntent(intent);
            	((FBReaderApp) FBReaderApp.Instance()).Model = null;
            	ZLApplication.Instance().openFile(file,  this.getPostponedInitAction());
        		ZLApplication.Instance().getViewWidget().repaint();
			}
			else{
				this.setIntent(intent);
            	((FBReaderApp) FBReaderApp.Instance()).Model = null;
            	ZLApplication.Instance().openFile(file,   this.getPostponedInitAction());
        		ZLApplication.Instance().getViewWidget().repaint();
				return ;
			}
		}
		
		
		final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        // History launches go to the superclass; "fbreader-action" view URIs run an engine action
        // named by the scheme-specific part with the fragment as argument; search intents,
        // including the one built by onRestoreInstanceState, are not passed on.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            super.onNewIntent(intent);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null && "fbreader-action".equals(data.getScheme())) {
            fbReader.doAction(data.getEncodedSchemeSpecificPart(), data.getFragment());
        } else if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
            super.onNewIntent(intent);
        }
	}
	
	
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final ZLAndroidLibrary zlibrary = (ZLAndroidLibrary)ZLibrary.Instance();

        // Undoes the FLAG_FORCE_NOT_FULLSCREEN added in onPrepareOptionsMenu, except on Kindle
        // Fire or when the status bar option is on.
        if (!zlibrary.isKindleFire() && !zlibrary.ShowStatusBarOption.getValue()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
	    super.onOptionsMenuClosed(menu);
        final ZLAndroidLibrary zlibrary = (ZLAndroidLibrary)ZLibrary.Instance();
        if (!zlibrary.isKindleFire() && !zlibrary.ShowStatusBarOption.getValue()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
	}

    @Override
    public void onPause() {
    	super.onPause();
        dismissMenus();
    	
        ScreenTimeoutHelper.restoreScreenTimeout(this);
        
    	try {
			((FBReaderApp) FBReaderApp.Instance()).saveForRead();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final ZLAndroidLibrary zlibrary = (ZLAndroidLibrary)ZLibrary.Instance();

		if (!zlibrary.isKindleFire() && !zlibrary.ShowStatusBarOption.getValue()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * when the current intent has no start data, reopen the book
	 * with the start data saved in the bundle
	 */
	@Override
	protected void onRestoreInstanceState(Bundle icicle) {
		super.onRestoreInstanceState(icicle);
		//when the current intent already has the start data, nothing to restore
		//otherwise put the saved start data into a new intent and handle it
		if(getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("StartReadDataKey")){
			if(icicle != null && icicle.containsKey("StartReadDataKey")){
				IxnerenBookReadStartData data=(IxnerenBookReadStartData)icicle.get("StartReadDataKey");
				// ACTION_SEARCH is used so that, after the start data is handled, onNewIntent's
				// final dispatch does not pass this synthetic intent to the superclass.
				Intent intent = new Intent(Intent.ACTION_SEARCH);
				intent.putExtra("StartReadDataKey", data);
				onNewIntent(intent) ;
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		this.hideSystemStatusBar();
		
		PopupPanel.restoreVisibilities(FBReaderApp.Instance());
		if(settings.getAutoReadLight()){
			setAutoBrightness();
		}
		else{
	        // A reading of 0 means no manual brightness is in effect, so 70 percent is applied and
	        // saved.
	        if(getBrightness() == 0){
	        	setBrightness(70);
	        }
		}
		
		ScreenTimeoutHelper.setScreenTimeout(this);

		if(FBReaderApp.Instance() != null && ((FBReaderApp) FBReaderApp.Instance()).Model != null){
			((FBReaderApp) FBReaderApp.Instance()).Model.loadBookmarks(null);
			
			getZLWidget().reset();
			getZLWidget().repaint();
		}
		// Called whether or not a model exists, so it relies on the engine always having a current
		// view.
		FBReaderApp.Instance().getCurrentView().stopPendingLoadPageData();
        
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(startData != null){
			outState.putSerializable("StartReadDataKey", startData);
		}
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onScrollEnd() {
    	((FBView)(ZLApplication.Instance().getCurrentView())).setForceHideBookMark(false);
    	getZLWidget().repaint();
    	hideBookmarkIcon();
    }
    @Override
    public void onScrollStart() {
    	((FBView)(ZLApplication.Instance().getCurrentView())).setForceHideBookMark(true);
    	getZLWidget().repaint();
    	updateBookmarkIcon();
    	updateBookmarkTip(false);
    }
    
    /**
     * True when either the inline main menu is visible or a popup menu is showing.
     */
    public boolean isMenuShowing() {
        return (mainMenuView != null && mainMenuView.getVisibility() == View.VISIBLE) || 
        		(menuPopup != null && menuPopup.isShowing());
    }

    /**
     * Closes only one layer per call: a showing popup is dismissed and dropped, and only when no
     * popup shows is the main menu hidden.
     */
    public void dismissMenus() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            menuPopup = null;
        } else if (mainMenuView != null) {
            mainMenuView.setVisibility(View.GONE);
        }
        currentMenu = "";
    }

    @Override
    public boolean onSearchRequested() {
        final FBReaderApp fbReader = (FBReaderApp)FBReaderApp.Instance();
        final ZLApplication.PopupPanel activePopup = fbReader.getActivePopup();
        fbReader.hideActivePopup();
        final SearchManager manager = (SearchManager)getSystemService(SEARCH_SERVICE);
        manager.setOnCancelListener(new SearchCancelListener(this, activePopup, fbReader, manager));

        startSearch(fbReader.TextSearchPatternOption.getValue(), true, null, false);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        final ZLAndroidLibrary zlibrary = (ZLAndroidLibrary)ZLibrary.Instance();
        String orientation = zlibrary.OrientationOption.getValue();
        SetScreenOrientationAction.setOrientation(this, orientation);
    }

    @Override
    public void onStop() {
        PopupPanel.removeAllWindows(FBReaderApp.Instance(), this);
        super.onStop();
    }
    
    
    /**
     * Request code 4 makes onActivityResult repaint the page after the pay page returns; nothing
     * opens while this activity is finishing.
     */
    public void openPayPage(final String orderInfo, final String chapterName) {
		if(!isFinishing()){
			startActivityForResult(PayWebActivity.createIntent(this, orderInfo, chapterName), 4);
		}
    }
    
    /**
     * Decides whether to show the buy banner for currentChapter and, when shown, also hands the
     * chapter pair to the auto-buy helper. The advertisement "KK-3" must exist, have
     * getIsavailable of 0 and a positive chapter count, with the device online. Type 1 always
     * shows; type 0 shows when the chapter's flag is 0, or when it has no flag but is recorded as
     * free.
     */
    public void checkAutoBuy(Chapter chapter, Chapter currentChapter, BookModel blModel) {
        String name = ((M17kPlainTxtBook) blModel.Book).getShelfBook().getName();
        String author = ((M17kPlainTxtBook) blModel.Book).getShelfBook().getAuthorName();
        String bookId = ((M17kPlainTxtBook) blModel.Book).getShelfBook().getBookId();
    	boolean show = false ;
    	if(topAdvert != null && topAdvert.getIsavailable() == 0 && topAdvert.getShowChapterCount() > 0 && NetWorkUtil.isOnline() && currentChapter != null){
    		pendingChapters.add(currentChapter) ;
    		// Traced with a chapter count of 3: the list held 0 chapters, after the add above it
    		// holds 1, 3 >= 1 holds, so the list is cleared and the remaining checks run.
    		if(topAdvert.getShowChapterCount() >= pendingChapters.size()){
    			pendingChapters.clear() ;
    			if(!TextUtils.isEmpty(name) && 
						!TextUtils.isEmpty(author) && chapter != null){
					if(autoBuyHelper == null){
						autoBuyHelper = new ChapterAutoBuyHelper(this);
					}
					if(this.getChapterInfo() != null){
						int type = this.getChapterInfo().getType();
						if(type == 1){
							show = true ;
						}
						else if(type == 0){
							Map<String, Integer> buyFlag = this.getChapterInfo().getChapters();
							String chapterIdTemp = currentChapter.getId();
							if(currentChapter != null && currentChapter.getId() != null && buyFlag != null){
								if(buyFlag.containsKey(chapterIdTemp)){
									// A flag of 0 for this chapter id shows the banner, and any
									// other value hides it.
									show = buyFlag.get(chapterIdTemp) == 0 ;
								}
								else if(StoragePaths.getApp().isChapterFree(bookId, chapterIdTemp)){
									show = true ;
								}
							}
						}
					}
				}
    		}
    	}
		// When show is false the banner is hidden, so each call fully decides its visibility.
		if(show){
			autoBuyHelper.showBanner(bookId, name, author, chapter, currentChapter, true);
			getBannerView().setVisibility(View.VISIBLE) ;
		}
		else {
			getBannerView().setVisibility(View.GONE) ;
		}
    }
    
    /**
     * Both advertisements are looked up once, when the activity instance is constructed; a null
     * entry turns the banner off.
     */
    AdvertisementData topAdvert = AdvertisementManager.getInstance().getAdvertisementById("KK-3");
    
    AdvertisementData bottomAdvert = AdvertisementManager.getInstance().getAdvertisementById("KK-5");
    
    /**
     * Chapters counted against the advertisement's chapter count; the banner methods add to it and
     * clear it.
     */
    final List<Chapter> pendingChapters = new ArrayList<Chapter>() ;
    
    final List<Chapter> recentChapters = new ArrayList<Chapter>() ;
    /**
     * Same visibility decision as checkAutoBuy, but it only toggles the banner view and never
     * calls the auto-buy helper.
     */
    public void updateBuyBanner(Chapter chapter, Chapter currentChapter, BookModel blModel) {
    	String name = ((M17kPlainTxtBook) blModel.Book).getShelfBook().getName();
    	String author = ((M17kPlainTxtBook) blModel.Book).getShelfBook().getAuthorName();
    	String bookId = ((M17kPlainTxtBook) blModel.Book).getShelfBook().getBookId();
    	boolean show = false;
    	
     	if(topAdvert != null && topAdvert.getIsavailable() == 0 && topAdvert.getShowChapterCount() > 0 && NetWorkUtil.isOnline() && currentChapter != null){
    		pendingChapters.add(currentChapter) ;
    		if(topAdvert.getShowChapterCount() >= pendingChapters.size()){
    			pendingChapters.clear() ;
    			if(!TextUtils.isEmpty(name) && 
						!TextUtils.isEmpty(author)  && chapter != null){
					if(autoBuyHelper == null){
						autoBuyHelper = new ChapterAutoBuyHelper(this);
					}
					if(this.getChapterInfo() != null){
						int type = this.getChapterInfo().getType();
						if(type == 1){
							show = true ;
						}
						else if(type == 0){
							Map<String, Integer> buyFlag = this.getChapterInfo().getChapters();
							String chapterIdTemp = currentChapter.getId();
							if(currentChapter != null){
								if(buyFlag.containsKey(chapterIdTemp)){
									show = buyFlag.get(chapterIdTemp) == 0 ;
								}
								else if(StoragePaths.getApp().isChapterFree(bookId, chapterIdTemp)){
									show = true ;
								}
							}
						}
					}
				}
    		}
    	}
		if(show){
			getBannerView().setVisibility(View.VISIBLE) ;
		}
		else {
			getBannerView().setVisibility(View.GONE) ;
		}
    }

}
