/*
 * Click handler that hides MainFragmentActivity's promotionView with GONE, so the view also gives
 * up its layout space.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {
    final  MainFragmentActivity activity;

    HideViewClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.promotionView.setVisibility(View.GONE);
    }
}
