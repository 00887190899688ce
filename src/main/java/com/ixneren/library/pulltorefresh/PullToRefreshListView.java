/*
 * Adapts a ListView to the pull wrapper. It scrolls vertically, and an end is ready for a pull
 * once the list shows its first or last item fully inside its padding.
 */
package com.ixneren.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull to refresh wrapper around a {@link ListView}.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        View first = mRefreshableView.getChildAt(0);
        // An empty list is always ready. Otherwise the first adapter position must be showing,
        // with its top at or below the top padding.
        return first == null || mRefreshableView.getFirstVisiblePosition() == 0
                && first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // With no children, getChildAt(-1) gives null, so an empty list is ready at the end too.
        // Otherwise the last adapter item must be showing, with its bottom inside the bottom
        // padding.
        int count = mRefreshableView.getChildCount();
        View last = mRefreshableView.getChildAt(count - 1);
        return last == null || mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
