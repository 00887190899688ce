package com.ixneren.cn17k.view;

import android.view.View;

import com.ixneren.cn17k.R;
import com.ixneren.cn17k.storage.StoragePaths;
import com.ixneren.library.utils.ToastUtil;
import com.umeng.fb.model.UserReply;

class FeedbackSubmitListener implements View.OnClickListener {

    final FeedbackView owner;

    FeedbackSubmitListener(FeedbackView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.contentEdit.getText().toString().trim().equals("")) {

            ToastUtil.showOnUi(StoragePaths.getApp().getString(R.string.toast_stubmit_content_no_null));
            return;
        }
        UserReply userReply = new UserReply(owner.contentEdit.getText().toString().trim(), null, null, null);
        owner.replyList.add(userReply);
        owner.replyListView.setAdapter(owner.replyAdapter);
        owner.replyListView.setSelection(owner.replyList.size());
        owner.replyAdapter.notifyDataSetChanged();

        owner.feedbackAgent.getDefaultConversation().addUserReply(owner.contentEdit.getText().toString().trim());
        owner.feedbackAgent.getDefaultConversation().sync(new FeedbackSyncListener(this));
    }
}
