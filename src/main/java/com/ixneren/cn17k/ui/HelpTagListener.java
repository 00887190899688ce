/*
 * Switches the help screen's page by tag. "tag_feedback" calls showHelpPage(false), "tag_helper"
 * calls showHelpPage(true), and any other tag does nothing.
 */
package com.ixneren.cn17k.ui;

class HelpTagListener implements HelpActivity.OnTagSelectedListener {
    final HelpActivity helpActivity;

    HelpTagListener(HelpActivity activity) {
        this.helpActivity = activity;
    }

    @Override
    public void onTagSelected(String tag) {
        if ("tag_feedback".equals(tag)) {
            this.helpActivity.showHelpPage(false);
        } else if ("tag_helper".equals(tag)) {
            this.helpActivity.showHelpPage(true);
        }

    }
}
