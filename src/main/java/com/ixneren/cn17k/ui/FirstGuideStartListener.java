/*
 * Handles the start button on the first guide screen. It opens the main screen, adds the subscribe
 * web page on top when a subscribe URL exists, and then closes the guide.
 */
package com.ixneren.cn17k.ui;

import android.text.TextUtils;
import android.view.View;

import com.ixneren.cn17k.network.ServerUrls;

class FirstGuideStartListener implements View.OnClickListener {
    final FirstGuideActivity firstGuideActivity;

    FirstGuideStartListener(FirstGuideActivity activity) {
        this.firstGuideActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.firstGuideActivity.startActivity(MainFragmentActivity.createIntent(this.firstGuideActivity));
        // The web page is started only when getSubscribeUrl returns a non-empty value. It is
        // started after the main screen, so it opens above it.
        if (!TextUtils.isEmpty(ServerUrls.getSubscribeUrl("", ""))) {
            this.firstGuideActivity.startActivity(CommonWebActivity.createIntent(this.firstGuideActivity, ServerUrls.getSubscribeUrl("", "")));
        }

        // Finishing the guide removes it from the back stack behind the screens just started.
        this.firstGuideActivity.finish();
    }
}
