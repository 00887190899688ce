/*
 * Stretches each child of the pager to the screen width, then installs a layout listener, the snap
 * touch listener and the enter button's listener. onTouch snaps only while pageWidth is positive;
 * while it is 0, releases fall through to the scroll view's normal handling.
 */
package com.ixneren.cn17k.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.ixneren.cn17k.R;
import com.ixneren.library.BaseActivity;

/**
 * Guide: a strip of full-width pages scrolled sideways; a released swipe settles on the nearest
 * page. The enter button on the last page leaves the guide.
 */
public class GuideActivity extends BaseActivity implements View.OnTouchListener {

    ViewGroup pagerView;
    int pageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        pagerView = (ViewGroup) findViewById(R.id.guide_pager);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < pagerView.getChildCount(); i++) {
            // Set before the first layout pass, so each page is laid out a full screen wide.
            pagerView.getChildAt(i).getLayoutParams().width = width;
        }
        pagerView.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(this));
        findViewById(R.id.guide_scroll).setOnTouchListener(this);
        findViewById(R.id.guide_enter).setOnClickListener(new GuideEnterListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && pageWidth > 0) {
            // Rounds to the nearest page. With pageWidth 1080, scrollX 1700 gives 1.57, so page 2
            // and a scroll to 2160. A scrollX of 1500 gives 1.39, so page 1 and a scroll to 1080.
            int page = Math.round((float) v.getScrollX() / pageWidth);
            ((HorizontalScrollView) v).smoothScrollTo(page * pageWidth, 0);
            // Returning true skips the scroll view's own handling of the release, such as a fling,
            // which would fight the snap.
            return true;
        }
        // All other events go to the scroll view, so dragging works as usual.
        return false;
    }
}
