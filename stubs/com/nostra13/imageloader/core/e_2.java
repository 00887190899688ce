// Stand-in for the obfuscated image loader facade (outside code); hands on to Universal Image
// Loader through ImageLoader. Options are Universal Image Loader's DisplayImageOptions.
package com.nostra13.imageloader.core;

import android.widget.ImageView;

import com.nostra13.imageloader.core.d.c;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

public class e_2 {

    private static final e_2 INSTANCE = new e_2();

    private final ImageLoader loader = ImageLoader.getInstance();

    public static e_2 a() {
        return INSTANCE;
    }

    /** Init. */
    public void a(ImageLoaderConfiguration configuration) {
        loader.init(configuration);
    }

    public void a(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    public void a(String uri, ImageView imageView, DisplayImageOptions options) {
        loader.displayImage(uri, imageView, options);
    }

    public void a(String uri, ImageView imageView, DisplayImageOptions options, c listener) {
        loader.displayImage(uri, imageView, options, listener);
    }

    public void a(String uri, ImageView imageView, c listener) {
        loader.loader.displayImage(uri, imageView, listener);
    }

    /** True when the image of uri is already in the disk cache; the size is not looked at. */
    public boolean a(String uri, int width, int height) {
        return DiskCacheUtils.findInCache(uri, loader.loader.getDiskCache()) != null;
    }
}
