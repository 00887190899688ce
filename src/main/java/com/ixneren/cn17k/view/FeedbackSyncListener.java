/*
 * Receives the results of the sync started on submit. Both callbacks replace the owner's shared
 * list with the default conversation's full reply list. This drops the entry that was added on
 * click and keeps the order the conversation holds. Each callback then re-attaches the adapter and
 * scrolls to the end.
 */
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
        submitListener.owner.data.clear();
        submitListener.owner.data.addAll(submitListener.owner.agent.getDefaultConversation().getReplyList());
        submitListener.owner.mContentListView.setAdapter(submitListener.owner.mAdapter);
        submitListener.owner.mContentListView.setSelection(submitListener.owner.data.size());
        submitListener.owner.mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSendUserReply(List<Reply> list) {
        submitListener.owner.data.clear();
        submitListener.owner.data.addAll(submitListener.owner.agent.getDefaultConversation().getReplyList());
        submitListener.owner.mAdapter.setDatas(submitListener.owner.data);
        submitListener.owner.mContentListView.setAdapter(submitListener.owner.mAdapter);
        submitListener.owner.mContentListView.setSelection(submitListener.owner.data.size());
        // The input box is cleared only here, once the send has been reported, and not on click.
        submitListener.owner.mReplyInput.setText("");
        submitListener.owner.mAdapter.notifyDataSetChanged();
    }
}
