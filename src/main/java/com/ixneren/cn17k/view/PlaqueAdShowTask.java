/*
 * Fills the plaque view's content container with one image chosen by getSelectWeightUrl, then
 * shows the plaque and its close button and sends a display log. It reads and writes the view's
 * package fields directly, so it must run on the UI thread.
 */
package com.ixneren.cn17k.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.adview.ADVShowData;
import com.ixneren.cn17k.adview.ImageAdClickListener;
import com.ixneren.cn17k.beans.AdvertisementData;
import com.ixneren.cn17k.beans.AdvertisementUrl;
import com.ixneren.library.staticlog.LogItem;
import com.ixneren.library.staticlog.StaticsLogService;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Type 2 plaque: the weighted pick of the ad's local images, centred at the ad image size, with
 * the close button. Without an image the view is hidden again.
 */
class PlaqueAdShowTask implements Runnable {
    final AdvtisementPlaqueView view;
    final AdvertisementData advData;

    PlaqueAdShowTask(AdvtisementPlaqueView view, AdvertisementData advData) {
        this.view = view;
        this.advData = advData;
    }

    @Override
    public void run() {
        AdvertisementUrl url = advData.getSelectWeightUrl();
        // A missing pick or an empty image URL hides the whole plaque view and leaves the
        // container untouched.
        if (url == null || TextUtils.isEmpty(url.getImageUrl())) {
            view.setVisibility(View.GONE);
            return;
        }
        // The container is sized from the adv_imageview_width and adv_imageview_height dimensions
        // and centred in its RelativeLayout parent; the image then fills it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                view.getResources().getDimensionPixelSize(R.dimen.adv_imageview_width),
                view.getResources().getDimensionPixelSize(R.dimen.adv_imageview_height));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.contentContainer.setLayoutParams(lp);
        ImageView image = new ImageView(view.context);
        // FIT_XY stretches the loaded image to the container's exact size, ignoring aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(url.getImageUrl(), image);
        image.setOnClickListener(new ImageAdClickListener(view.context, url, advData.getAdvId(), null));
        // Clearing first means running the task again replaces the earlier image instead of
        // stacking a second one.
        view.contentContainer.removeAllViews();
        view.contentContainer.addView(image, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        view.plaqueLayout.setVisibility(View.VISIBLE);
        view.closeButton.setVisibility(View.VISIBLE);
        // The log is sent only when ADVShowData has an entry for this ad id; its first two
        // elements become the first two LogItem fields.
        String[] data = ADVShowData.getData(advData.getAdvId());
        if (data != null) {
            StaticsLogService.getInstance().sendLog(new LogItem(data[0], data[1], advData.getAdvId(), "Native"));
        }
    }
}
