/*
 * Holds reader rendering settings as a lazily created singleton: getInstance builds it on first
 * use and captures the app context from FBReaderApp, and deleteInstance tears it down by clearing
 * caches and dropping references. Asset bitmaps are decoded once and cached under their path
 * behind soft references, so the runtime may reclaim them under memory pressure and the next
 * request decodes them again. Layout sizes come either from fixed values or from dimension
 * resources read through the application object on each call. The bookmark drawable is loaded once
 * and kept.
 */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixneren.cn17k.CN17KApplication;
import com.ixneren.cn17k.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public final class ReadRenderSetting {
    private Drawable mBookMarkDrawable;
    private Context mContext;
    private static ReadRenderSetting mInstance = null;
    private HashMap<Integer, SoftReference<Bitmap>> batteryBitmap = new HashMap<Integer, SoftReference<Bitmap>>();
    /**
     * Maps an asset path to a soft reference to its decoded bitmap; entries whose bitmap was
     * collected or recycled are dropped on the next lookup of that path.
     */
    private HashMap<String, SoftReference<Bitmap>> cachedBitmaps = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Private, so instances come only from getInstance; the constructor also stores itself in the
     * static field, which getInstance then assigns again with the same object.
     */
    private ReadRenderSetting() {
        mContext = ((FBReaderApp) FBReaderApp.Instance()).getAppContext();
        mInstance = this;
    }

    /**
     * After this call getInstance builds a fresh instance with empty caches and a context fetched
     * again; bitmaps already handed out are not recycled here, only the references to them are
     * dropped.
     */
    public static void deleteInstance() {
        if (mInstance != null) {
            mInstance.cachedBitmaps.clear();
            mInstance.mContext = null;
            mInstance.batteryBitmap.clear();
            mInstance.batteryBitmap = null;
            mInstance.mBookMarkDrawable = null;
        }
        mInstance = null;
        System.gc();
        System.gc();
    }

    public Bitmap getBatteryBgBmp(String path) {
        return getBitmap(path);
    }

    /** Loads a bitmap from the assets, reusing a cached one while it is still alive. */
    private Bitmap getBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bmp = null;
        // A key can still map to an entry whose referent the collector cleared; such a stale
        // entry, or one holding a recycled bitmap, is removed and the asset is decoded again
        // below.
        if (cachedBitmaps.containsKey(path)) {
            if (cachedBitmaps.get(path) != null) {
                bmp = cachedBitmaps.get(path).get();
            }

            if (bmp == null || bmp.isRecycled()) {
                cachedBitmaps.remove(path);
            } else {
                return bmp;
            }
        }

        bmp = null;
        InputStream is = null;
        try {
            is = mContext.getAssets().open(path);
            if (is != null) {
                // decodeStream returns null for data it cannot decode; that null is still wrapped
                // and cached, so the next call finds a null referent, removes the entry and
                // retries the decode.
                bmp = BitmapFactory.decodeStream(is);
                cachedBitmaps.put(path, new SoftReference<Bitmap>(bmp));
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the method returns null.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    public static ReadRenderSetting getInstance() {
        if (mInstance == null) {
            mInstance = new ReadRenderSetting();
        }
        return mInstance;
    }

    public int getVipChapterTopMargin() {
        return 50;
    }

    /**
     * Unlike the fixed values beside it, this is read from a dimension resource on every call and
     * converted to whole pixels for the current display.
     */
    public int getVipChapterTitleFontSize() {
        return CN17KApplication.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.read_vip_chapter_title_size);
    }

    public int getVipChapterHorizontalMargin() {
        return 50;
    }

    public int getVipChapterDescFontSize() {
        return 28;
    }

    public int getHeaderAndFooterVerticalPadding() {
        return CN17KApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.read_margin_height);
    }

    public int getHeaderHorizontalMargin() {
        return CN17KApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.read_margin_width);
    }

    public int getTitleFontSize() {
        return CN17KApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.read_title_height);
    }

    /**
     * Loaded on first request and kept until deleteInstance clears the field.
     */
    public Drawable getBookmarkDrawable() {
        if (mBookMarkDrawable == null) {
            mBookMarkDrawable = CN17KApplication.getApplication().getResources()
                    .getDrawable(R.drawable.read_top_add_bookmark);
        }
        return mBookMarkDrawable;
    }
}
