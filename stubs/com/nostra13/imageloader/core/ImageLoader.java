// Stand-in for the image loader's facade under its plain name (outside code); hands on to
// Universal Image Loader's ImageLoader singleton. Options are Universal Image Loader's
// DisplayImageOptions.
package com.nostra13.imageloader.core;

import android.widget.ImageView;

import com.nostra13.imageloader.core.d.c;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoaderConfiguration configuration) {
        loader.init(configuration.config);
    }

    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader.displayImage(uri, imageView, options);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, c listener) {
        loader.displayImage(uri, imageView, options, listener);
    }

    public void loadImage(String uri, c listener) {
        loader.loadImage(uri, listener);
    }
}
