/*
 * A click listener whose onClick has no effect, so taps on its view do nothing.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ReadActivity activity;

    EmptyClickListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Intentionally does nothing.
    }
}
