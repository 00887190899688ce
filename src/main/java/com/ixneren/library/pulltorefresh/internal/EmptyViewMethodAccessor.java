package com.ixneren.library.pulltorefresh.internal;

import android.view.View;

/**
 * Gives access to the empty view methods of a wrapped view.
 *
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the empty view.
     *
     * @param newEmptyView 空的View
     */
    public void setEmptyView(View newEmptyView);

    /**
     * Sets the empty view on the wrapped view directly.
     *
     * @param newEmptyView 空的View
     */
    public void setEmptyViewInternal(View newEmptyView);

}
