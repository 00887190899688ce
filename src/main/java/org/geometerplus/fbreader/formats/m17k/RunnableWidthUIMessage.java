/*
 * Base for runnables that show a long toast from another thread by posting it to a given
 * activity's UI thread.
 */
package org.geometerplus.fbreader.formats.m17k;

import android.app.Activity;

import com.ixneren.library.utils.ToastUtil;

public abstract class RunnableWidthUIMessage implements Runnable {
    final Activity mWorkActivity;

    public RunnableWidthUIMessage() {
        mWorkActivity = null;
    }

    public RunnableWidthUIMessage(Activity workActivity) {
        mWorkActivity = workActivity;
    }

    protected final void showToastMessageOnUiThread(final String message) {
        // Without an activity, as from the no-argument constructor, the message is dropped.
        if(mWorkActivity != null) {
            mWorkActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.showLong(message);
                }

            });
        }
    }

}
