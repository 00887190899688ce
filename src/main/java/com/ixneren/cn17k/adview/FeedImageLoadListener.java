/*
 * Image-loader listener that, on a successful load, scales the bitmap to the ad image dimensions
 * from resources and sets it on the given view. Failures and cancellations leave the view
 * unchanged.
 */
package com.ixneren.cn17k.adview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.cn17k.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts a loaded InMobi feed image into its view, scaled to the ad image size.
 */
class FeedImageLoadListener extends SimpleImageLoadingListener {
    final InMobiPlaqueAd owner;
    final ImageView imageView;

    FeedImageLoadListener(InMobiPlaqueAd owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A completed load without a bitmap leaves the view as it was.
        if (loadedImage == null) {
            return;
        }
        // Both target sizes are read in pixels from the owner's activity resources each time an
        // image completes.
        imageView.setImageBitmap(InMobiPlaqueAd.scaleBitmap(loadedImage,
                owner.activity.getResources().getDimensionPixelOffset(R.dimen.adv_imageview_width),
                owner.activity.getResources().getDimensionPixelOffset(R.dimen.adv_imageview_height)));
    }
}
