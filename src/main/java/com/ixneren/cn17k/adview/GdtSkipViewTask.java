/*
 * Runnable that places the splash skip image in the top-right corner of plaqueLayout, with a
 * margin chosen from the app's screen width.
 */
package com.ixneren.cn17k.adview;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.cn17k.storage.StoragePaths;

class GdtSkipViewTask implements Runnable {
    final GdtAdController owner;
    final ImageView skipView;

    GdtSkipViewTask(GdtAdController owner, ImageView view) {
        this.owner = owner;
        this.skipView = view;
    }

    @Override
    public void run() {
        // Removing first stops addView from failing when the view is already a child of
        // plaqueLayout, so a repeated run just re-adds it.
        this.owner.plaqueLayout.removeView(this.skipView);
        this.owner.plaqueLayout.addView(this.skipView);
        // addView without explicit params gives the child RelativeLayout params, which makes this
        // cast hold.
        RelativeLayout.LayoutParams skipParams = (RelativeLayout.LayoutParams) this.skipView.getLayoutParams();
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Widths under 900 get 30 px top and right margins and all others 50, so a 720-wide screen
        // gets 30 and a 1080-wide one gets 50.
        if (StoragePaths.getApp().getScreenWidth() < 900) {
            skipParams.setMargins(0, 30, 30, 0);
        } else {
            skipParams.setMargins(0, 50, 50, 0);
        }
        this.skipView.setLayoutParams(skipParams);
    }
}
