// Stand-in for the Umeng feedback SDK (outside service, not rebuilt): the default conversation is
// kept on the device only; see model/Conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public Conversation getDefaultConversation() {
        return Conversation.get(context);
    }
}
