/*
 * Handles the enter button on the guide. It starts the main screen, then opens the make-money
 * screen through ActivityNavigator with argument 0, and finishes the guide.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

class GuideEnterListener implements View.OnClickListener {
    final GuideActivity guideActivity;

    GuideEnterListener(GuideActivity activity) {
        this.guideActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.guideActivity.startActivity(MainFragmentActivity.createIntent(this.guideActivity));
        ActivityNavigator.startMakeMoney(this.guideActivity, 0);
        this.guideActivity.finish();
    }
}
