/*
 * Maps tab tags to MakeMoneyActivity.switchTab: "tag_jingpin_app" passes true and
 * "tag_everyday_makemoney" passes false.
 */
package com.ixneren.cn17k.ui;

class MakeMoneyTagListener implements MakeMoneyActivity.MakeMoneyTabListener {
    final  MakeMoneyActivity activity;

    MakeMoneyTagListener(MakeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(String tag) {
        // Any other tag, null included, leaves the current tab untouched.
        if ("tag_jingpin_app".equals(tag)) {
            activity.switchTab(true);
        } else if ("tag_everyday_makemoney".equals(tag)) {
            activity.switchTab(false);
        }
    }
}
