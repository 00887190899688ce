package com.ixneren.cn17k.view;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

class FeedbackSyncListener implements Conversation.SyncListener {

    final FeedbackSubmitListener submitListener;

    FeedbackSyncListener(FeedbackSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onReceiveDevReply(List<DevReply> devReplies) {
        submitListener.owner.replyList.clear();
        submitListener.owner.replyList.addAll(submitListener.owner.feedbackAgent.getDefaultConversation().getReplyList());
        submitListener.owner.replyListView.setAdapter(submitListener.owner.replyAdapter);
        submitListener.owner.replyListView.setSelection(submitListener.owner.replyList.size());
        submitListener.owner.replyAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSendUserReply(List<Reply> list) {
        submitListener.owner.replyList.clear();
        submitListener.owner.replyList.addAll(submitListener.owner.feedbackAgent.getDefaultConversation().getReplyList());
        submitListener.owner.replyAdapter.setDatas(submitListener.owner.replyList);
        submitListener.owner.replyListView.setAdapter(submitListener.owner.replyAdapter);
        submitListener.owner.replyListView.setSelection(submitListener.owner.replyList.size());
        submitListener.owner.contentEdit.setText("");
        submitListener.owner.replyAdapter.notifyDataSetChanged();
    }
}
