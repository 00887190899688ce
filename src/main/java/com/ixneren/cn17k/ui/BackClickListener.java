/*
 * Click handler that routes a view click to MakeMoneyActivity's back handling through
 * onBackPressed.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final  MakeMoneyActivity activity;

    BackClickListener(MakeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
