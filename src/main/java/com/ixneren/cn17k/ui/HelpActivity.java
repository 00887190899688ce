/*
 * Hosts two pages in a TabIndicateViewPager: the help content at index 0 and the feedback form at
 * index 1. onCreate builds both pages, hands the list to the pager, then calls HelpTagListener
 * with TAG_HELPER to make the first selection. Back presses go first to the page in view, and the
 * activity closes only when that page does not consume them. The same page list drives onDestroy,
 * so every page built here is torn down.
 */
package com.ixneren.cn17k.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.view.HelpSubPageContentView;
import com.ixneren.cn17k.view.HelpSubPageFeedBackContentView;
import com.ixneren.library.BaseActivity;
import com.ixneren.library.widget.TabIndicateContentView;
import com.ixneren.library.widget.TabIndicateViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Help centre: the help page and the feedback page under one tab strip. It opens on the help page.
 */
public class HelpActivity extends BaseActivity {

    /**
     * Receives the tag of the page chosen, TAG_HELPER or TAG_FEEDBACK.
     */
    public interface OnTagSelectedListener {
        void onTagSelected(String tag);
    }

    static final String TAG_HELPER = "tag_helper";
    static final String TAG_FEEDBACK = "tag_feedback";

    private TabIndicateViewPager pager;
    private final List<TabIndicateContentView> pages = new ArrayList<TabIndicateContentView>();

    public static Intent createIntent(Context context) {
        return new Intent(context, HelpActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.help_close).setOnClickListener(new HelpCloseListener(this));
        pager = (TabIndicateViewPager) findViewById(R.id.help_pager);
        // The order of adding matters: showHelpPage maps true to index 0 and false to 1, so the
        // help view must come first.
        pages.add(new HelpSubPageContentView(this));
        pages.add(new HelpSubPageFeedBackContentView(this));
        pager.setViews(pages);
        new HelpTagListener(this).onTagSelected(TAG_HELPER);
    }

    void showHelpPage(boolean help) {
        pager.setCurrentPage(help ? 0 : 1);
    }

    @Override
    public void onBackPressed() {
        TabIndicateContentView page = pager.getCurrView();
        // With no current page the back press falls through to the normal close.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Every page built in onCreate is destroyed, including one that was never shown.
        for (TabIndicateContentView page : pages) {
            page.onDestroy();
        }
        super.onDestroy();
    }
}
