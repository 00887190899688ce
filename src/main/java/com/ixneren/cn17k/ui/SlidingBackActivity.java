/*
 * Wraps every subclass layout inside a SlidingBackLayout, whose sliding events go to a
 * SlidingBackListener. onCreate inflates the wrapper layout, and the overridden setContentView
 * inflates later layouts into it instead of replacing it. Subclasses must therefore call
 * super.onCreate before setContentView, or slidingLayout is still null. finish plays a slide-out
 * animation for this screen while the screen below stays still.
 */
package com.ixneren.cn17k.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.view.SlidingBackLayout;
import com.ixneren.library.ActivityStack;
import com.ixneren.library.BaseActivity;

public class SlidingBackActivity extends BaseActivity {

    private SlidingBackLayout slidingLayout;

    protected void setSwipeEnabled(boolean enabled) {
        slidingLayout.setSlidEnabled(enabled);
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_act_keep,
                R.anim.anim_act_web_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStack.removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super.setContentView to bypass the override below, which would otherwise try to
        // inflate into the still-null slidingLayout.
        super.setContentView(R.layout.act_sliding_close_layout);
        slidingLayout = (SlidingBackLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setSlidingListener(new SlidingBackListener(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with slidingLayout as the root attaches the subclass layout as a child of the
        // sliding wrapper.
        LayoutInflater.from(this).inflate(layoutResID, slidingLayout);
    }
}
