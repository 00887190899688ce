/*
 * Runnable that showPlaqueImage posts 300 ms after filling the container. It adds the skip button
 * last so the button sits above the image, pins it to the right edge, and sets its top and right
 * margins by screen width.
 */
package com.ixneren.cn17k.adview;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.cn17k.storage.StoragePaths;

class PlaqueImagePositionTask implements Runnable {
    final ImageView closeButton;
    final InMobiPlaqueAd owner;

    PlaqueImagePositionTask(InMobiPlaqueAd owner, ImageView closeButton){
        this.owner = owner;
        this.closeButton = closeButton;
    }
    @Override
    public void run() {
        // Removing the button first means a second run does not add a view that is already a
        // child, which addView rejects.
        owner.plaqueContainer.removeView(closeButton);
        owner.plaqueContainer.addView(closeButton);
        // addView gave the button the container's default RelativeLayout params, so this cast
        // holds.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 根据屏幕调整关闭按钮的边距
        if(StoragePaths.getApp().getScreenWidth()<900){
            params.setMargins(0,30,30,0);
        }else{
            params.setMargins(0,50,50,0);
        }
        closeButton.setLayoutParams(params);
    }
}
