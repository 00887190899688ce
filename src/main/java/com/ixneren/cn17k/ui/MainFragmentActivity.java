/*
 * Builds a ViewPager over three fragments and a row of three tab views, and keeps the two in step.
 * Tab clicks move the pager through the listener classes, and page changes reach
 * MainPageChangeListener. Each path ends in selectTab, which marks exactly one tab view selected.
 * Intents are built so that an existing instance is reused: onNewIntent only switches the page.
 * Some fields are package-private because listener classes such as ShelfTabClickListener read and
 * write them, for example lastClickTime and clickCount for the rapid-tap counter.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.bookshelf.BookShelfFragment;
import com.ixneren.cn17k.bookshelf.BookStoreFragment;
import com.ixneren.cn17k.bookshelf.UserInfoFragment;
import com.ixneren.cn17k.common.MsgConstants;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.widget.BaseFragmentActivity;

/**
 * Main screen: three pages (0 user centre, 1 bookshelf, 2 book store) under a tab bar whose cursor
 * slides to the selected tab.
 */
public class MainFragmentActivity extends BaseFragmentActivity {

    /**
     * An int from 0 to 2; it indexes the pager directly, so other values are not mapped to a tab.
     */
    static final String EXTRA_PAGE_INDEX = "page_index";
    /** Read by BookStoreFragment as the store page to open first. */
    static final String EXTRA_URLS = "urls";
    static final String EXTRA_LAUNCH_TAG = "launch_tag";

    /**
     * Shared with the tab click listeners, which call setCurrentItem on it directly.
     */
    ViewPager viewPager;
    /**
     * Time of the previous shelf-tab tap in milliseconds, kept between clicks by
     * ShelfTabClickListener.
     */
    long lastClickTime;
    int clickCount;
    View promotionView;
    /**
     * Computed once in initCursor: the left margin that centres the cursor image in one tab slot.
     */
    int cursorOffset;
    int tabWidth;
    /**
     * Used in onNewIntent as the page to stay on when the new intent carries no page index.
     */
    int currentIndex;
    ImageView cursorView;

    private View[] tabViews;

    public static Intent createIntent(Context context) {
        // Opens on page 1, the bookshelf, with an empty store url.
        return createIntent(context, 1, "");
    }

    /**
     * An existing main screen is brought back and switched to the page; a new one opens on it.
     */
    public static Intent createIntent(Context context, int pageIndex, String storeUrl) {
        Intent intent = new Intent(context, MainFragmentActivity.class);
        intent.putExtra(EXTRA_PAGE_INDEX, pageIndex);
        intent.putExtra(EXTRA_URLS, storeUrl);
        // CLEAR_TOP with SINGLE_TOP: if an instance is already in the task, the activities above
        // it are finished and the intent goes to onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent createLaunchIntent(Context context, int pageIndex, String tag) {
        Intent intent = createIntent(context, pageIndex, "");
        intent.putExtra(EXTRA_LAUNCH_TAG, tag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        cursorView = (ImageView) findViewById(R.id.main_tab_cursor);
        promotionView = findViewById(R.id.main_promotion_view);
        findViewById(R.id.main_promotion_close).setOnClickListener(new HideViewClickListener(this));

        tabViews = new View[]{findViewById(R.id.main_tab_user), findViewById(R.id.main_tab_shelf),
                findViewById(R.id.main_tab_store)};
        tabViews[0].setOnClickListener(new UserTabClickListener(this));
        tabViews[1].setOnClickListener(new ShelfTabClickListener(this));
        tabViews[2].setOnClickListener(new StoreTabClickListener(this));
        initCursor();

        Fragment[] pages = {new UserInfoFragment(), new BookShelfFragment(), new BookStoreFragment()};
        // A limit of 2 keeps all three fragments alive, so switching pages never recreates any of
        // them.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), pages));
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        // With no extra the screen opens on index 1, the bookshelf.
        switchTab(getIntent().getIntExtra(EXTRA_PAGE_INDEX, 1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as a fragment reading
        // EXTRA_URLS, see the new extras.
        setIntent(intent);
        switchTab(intent.getIntExtra(EXTRA_PAGE_INDEX, currentIndex));
    }

    /** The cursor image is centred in the first tab's third of the screen; page changes slide it. */
    private void initCursor() {
        // Worked example: a 1080 px wide screen gives a 360 px slot; a 120 px cursor keeps
        // tabWidth 120 and gets an offset of (360 - 120) / 2 = 120. A cursor wider than the slot
        // is capped to 360, and the offset becomes 0.
        int slotWidth = getResources().getDisplayMetrics().widthPixels / tabViews.length;
        Drawable cursor = cursorView.getDrawable();
        tabWidth = Math.min(cursor.getIntrinsicWidth(), slotWidth);
        cursorOffset = (slotWidth - tabWidth) / 2;
        Matrix matrix = new Matrix();
        // The image is moved by a matrix rather than by layout, so later slides can shift the same
        // matrix.
        matrix.postTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);
    }

    public void switchTab(int index) {
        // Only moves the pager; the tab highlight follows from the page-change listener or from
        // the click handlers.
        viewPager.setCurrentItem(index);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            // Exactly one tab ends up selected; an index outside 0..2 leaves all three unselected.
            tabViews[i].setSelected(i == index);
        }
    }

    void showUserTab() {
        selectTab(0);
    }

    void showShelfTab() {
        selectTab(1);
    }

    void onShelfPageSelected() {
        showShelfTab();
    }

    void showStoreTab() {
        selectTab(2);
    }

    void onStorePageSelected() {
        showStoreTab();
    }

    /** The shelf page came into view: its list is redrawn (the shelf's "refresh data set" message). */
    @Override
    protected void showData() {
        Message message = Message.obtain();
        // No target is set, so every observer registered with MessageCenter receives this message
        // and filters on what.
        message.what = MsgConstants.MSG_UPDATE_DOWNLOAD_STATE;
        MessageCenter.broadcast(message);
    }

    /**
     * Returns the fragments built once in onCreate by position; FragmentPagerAdapter calls getItem
     * only when no fragment for that position is attached yet.
     */
    static class MainPagerAdapter extends FragmentPagerAdapter {
        private final Fragment[] pages;

        MainPagerAdapter(FragmentManager manager, Fragment[] pages) {
            super(manager);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }
}
