package com.ixneren.library.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * interface for the loading layout. Allows setting some properties
 *
 */
public interface ILoadingLayout {

    /**
     * Set Typeface of loadingLayout
     *
     * @param tf - Typeface
     */
    public void setTextTypeface(Typeface tf);

    /**
     * Set the text to display under the pull label. This can be useful to set
     * an update time.
     *
     * @param label - Label to set
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the Drawable to be used for the Loading Image.
     *
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * Set the text to display when the user has pull current orientation length and
     * under. This is usually 'Pull to Refresh'
     *
     * @param pullLabel - String to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set text to display whilst the refreshing view is showing. This is usually
     * 'Refreshing...'
     *
     * @param refreshingLabel - String to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set text to display when the user has pulled and they can release. This
     * is usually 'Release to Refresh'
     *
     * @param releaseLabel - String to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

}
