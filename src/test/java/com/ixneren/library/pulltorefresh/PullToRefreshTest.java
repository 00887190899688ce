/*
 * Drives a PullToRefreshListView with synthetic touch drags and checks when it starts a pull-down
 * refresh. setUp builds a visible activity holding the list and allows pulling only from the
 * start. It records each refresh callback by direction and drains the main looper so layout has
 * run before any drag. drag sends a down, four evenly spaced moves and an up. The tests then read
 * the callback record, isRefreshing and the scroll offset, idling the looper so the reset can
 * finish.
 */
package com.ixneren.library.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshTest {

    private PullToRefreshListView list;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // The list is created after create and set as content before start, resume and visible.
        // That way it is attached and measured by the time the activity shows.
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        list = new PullToRefreshListView(controller.get());
        controller.get().setContentView(list);
        controller.start().resume().visible();
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                calls.add("up");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Each move covers a quarter of the distance, 10 ms apart. For drag(50, 600) the y values
        // are 187.5, 325, 462.5 and 600, and the up follows at t + 50.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void longPullRefreshesUntilRefreshComplete() {
        drag(50, 600);
        assertEquals("[down]", calls.toString());
        assertTrue(list.isRefreshing());
        // A negative scroll offset means the header is still pulled out while the list refreshes.
        assertTrue(list.getScrollY() < 0);

        list.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getScrollY());
    }

    @Test
    public void shortPullOrDisabledModeDoesNotRefresh() {
        // This 20-pixel drag is expected to stay below the refresh threshold. The later 550-pixel
        // drag is expected to do nothing because the mode is DISABLED by then.
        drag(50, 70);
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(50, 600);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(calls.isEmpty());
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getScrollY());
    }
}
