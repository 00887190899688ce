package com.ixneren.cn17k.adview;

import android.widget.RelativeLayout;

import com.ixneren.cn17k.storage.StoragePaths;

class PlaqueLayoutTask implements Runnable {

    final MvAdListener listener;
    PlaqueLayoutTask(MvAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Removing first lets addView succeed when closeImage already has a parent. It also puts
        // closeImage last, so it draws on top, and gives it RelativeLayout params for the cast
        // below.
        listener.owner.adContainer.removeView(listener.closeImage);
        listener.owner.adContainer.addView(listener.closeImage);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listener.closeImage.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Margins are raw pixels: a 720 px wide screen gets 30 top and right, a 1080 px one gets
        // 50.
        if (StoragePaths.getApp().getScreenWidth() < 900) {
            params.setMargins(0, 30, 30, 0);
        } else {
            params.setMargins(0, 50, 50, 0);
        }

        listener.closeImage.setLayoutParams(params);
    }
}
