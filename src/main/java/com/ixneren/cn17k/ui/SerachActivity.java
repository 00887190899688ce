/*
 * Inflates the search layout and attaches a SearchFocusListener, which gets this activity, to the
 * edt_search field; all later behaviour comes from that listener.
 */
package com.ixneren.cn17k.ui;

import android.os.Bundle;

import com.ixneren.cn17k.R;
import com.ixneren.library.BaseActivity;

/**
 * Search screen: the hint view tt shows only while the search field has focus.
 */
public class SerachActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach);
        findViewById(R.id.edt_search).setOnFocusChangeListener(new SearchFocusListener(this));
    }
}
