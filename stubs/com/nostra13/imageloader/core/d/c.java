// Stand-in for the obfuscated image loader's simple loading listener (outside code); hands on to
// Universal Image Loader's SimpleImageLoadingListener. a(...) is called when an image has loaded.
package com.nostra13.imageloader.core.d;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class c extends SimpleImageLoadingListener {

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }

    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}
