/*
 * Handles the feedback send button. Blank input is rejected with a toast. Otherwise the trimmed
 * text is added to the owner's shared reply list and shown at once. The same text is then added to
 * the default conversation, and a sync starts whose FeedbackSyncListener later rebuilds that list
 * from the conversation.
 */
package com.ixneren.cn17k.view;

import android.view.View;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.utils.ToastUtil;
import com.umeng.fb.model.UserReply;

class FeedbackSubmitListener implements View.OnClickListener {

    final HelpSubPageFeedBackContentView owner;

    FeedbackSubmitListener(HelpSubPageFeedBackContentView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.mReplyInput.getText().toString().trim().equals("")) {

            ToastUtil.showOnUi(StoragePaths.getApp().getString(R.string.toast_stubmit_content_no_null));
            return;
        }
        // This local entry only exists until the sync callback clears the list and reloads every
        // reply stored in the conversation.
        UserReply userReply = new UserReply(owner.mReplyInput.getText().toString().trim(), null, null, null);
        owner.data.add(userReply);
        owner.mContentListView.setAdapter(owner.mAdapter);
        owner.mContentListView.setSelection(owner.data.size());
        owner.mAdapter.notifyDataSetChanged();

        owner.agent.getDefaultConversation().addUserReply(owner.mReplyInput.getText().toString().trim());
        owner.agent.getDefaultConversation().sync(new FeedbackSyncListener(this));
    }
}
