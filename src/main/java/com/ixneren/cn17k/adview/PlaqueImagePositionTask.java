package com.ixneren.cn17k.adview;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.cn17k.storage.StoragePaths;

/**
 * Puts the close button at the top right of the plaque container, above the image added before it.
 */
class PlaqueImagePositionTask implements Runnable {
    final ImageView image;
    final InMobiPlaqueAd owner;

    PlaqueImagePositionTask(InMobiPlaqueAd owner, ImageView image){
        this.owner = owner;
        this.image = image;
    }
    @Override
    public void run() {
        // Removing first keeps a repeated run from adding a view that already has a parent.
        owner.plaqueContainer.removeView(image);
        owner.plaqueContainer.addView(image);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 根据屏幕调整关闭按钮的边距
        if(StoragePaths.getApp().getScreenWidth()<900){
            params.setMargins(0,30,30,0);
        }else{
            params.setMargins(0,50,50,0);
        }
        image.setLayoutParams(params);
    }
}
