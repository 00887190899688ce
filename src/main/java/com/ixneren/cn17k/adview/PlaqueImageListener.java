/*
 * Image-loading listener that scales each finished bitmap with JuxiaoAdLoader.scaleBitmap to the
 * adv_imageview_width and adv_imageview_height dimensions. It sets the result on the imageView
 * given at construction, not on the view the loader passes.
 */
package com.ixneren.cn17k.adview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.cn17k.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PlaqueImageListener extends SimpleImageLoadingListener {

    final JuxiaoAdLoader owner;
    final ImageView imageView;
    PlaqueImageListener(JuxiaoAdLoader owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);

        // getDimensionPixelOffset truncates both sizes to whole pixels.
        loadedImage = JuxiaoAdLoader.scaleBitmap(loadedImage,
                owner.activity.getResources().getDimensionPixelOffset(R.dimen.adv_imageview_width),
                owner.activity.getResources().getDimensionPixelOffset(R.dimen.adv_imageview_height));
        imageView.setImageBitmap(loadedImage);
    }
}
