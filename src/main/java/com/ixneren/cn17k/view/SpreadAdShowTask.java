/*
 * Builds a full-screen image splash in the spread view's plaqueLayout, adds a skip button over it,
 * logs the display and schedules the end on the view's mainHandler. The no-image, skip and timeout
 * paths all call the static endSplash, which SpreadAdLoadTask also uses.
 */
package com.ixneren.cn17k.view;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.adview.ADVShowData;
import com.ixneren.cn17k.adview.ImageAdClickListener;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.library.msg.MessageCenter;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Type 0 splash: the weighted pick of the ad's local images fills the splash for 5 s, with a skip
 * button. Its end, or a skip, broadcasts 273; with no image 273 goes out at once.
 */
class SpreadAdShowTask implements Runnable {
    final AdvtisementSpreadView view;
    final AdvertisementData advData;

    SpreadAdShowTask(AdvtisementSpreadView view, AdvertisementData advData) {
        this.view = view;
        this.advData = advData;
    }

    static void endSplash() {
        // Obtained fresh on each call, so repeated ends never share one Message object.
        Message msg = Message.obtain();
        msg.what = 273;
        MessageCenter.broadcast(msg);
    }

    @Override
    public void run() {
        AdvertisementUrl url = advData.getSelectWeightUrl();
        // Without a usable image the splash ends at once and nothing is added to the view.
        if (url == null || TextUtils.isEmpty(url.getImageUrl())) {
            endSplash();
            return;
        }
        RelativeLayout.LayoutParams full = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The plaque layout fills its parent; the container and image each get a copy of these
        // params so no params object is shared by several views.
        view.plaqueLayout.setLayoutParams(full);
        view.plaqueLayout.setVisibility(View.VISIBLE);
        view.contentContainer.setLayoutParams(new RelativeLayout.LayoutParams(full));
        ImageView image = new ImageView(view.context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(url.getImageUrl(), image);
        // Unlike the plaque, the splash passes its view to ImageAdClickListener.
        image.setOnClickListener(new ImageAdClickListener(view.context, url, advData.getAdvId(), view));
        view.contentContainer.removeAllViews();
        view.contentContainer.addView(image, new RelativeLayout.LayoutParams(full));

        ImageView skip = new ImageView(view.context);
        skip.setImageResource(R.drawable.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endSplash();
            }
        });
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Margins are raw pixels: 30 px from the top and right edges, whatever the screen density.
        skipParams.setMargins(0, 30, 30, 0);
        // The skip button goes into plaqueLayout, not the container, so a removeAllViews on the
        // container keeps it.
        view.plaqueLayout.addView(skip, skipParams);

        String[] data = ADVShowData.getData(advData.getAdvId());
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], advData.getAdvId(), "Native"));
        }
        // Five seconds after the image is set up, the splash ends even if nobody taps skip.
        view.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                endSplash();
            }
        }, 5000);
    }
}
