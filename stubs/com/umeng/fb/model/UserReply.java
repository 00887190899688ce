// Stand-in for the Umeng feedback SDK: a message the user wrote. The three extra arguments are
// accepted and not used (the app passes null for each).
package com.umeng.fb.model;

import java.util.Date;

public class UserReply extends Reply {

    public UserReply(String content, String a, String b, String c) {
        super(content, new Date());
    }

    UserReply(String content, Date datetime) {
        super(content, datetime);
    }
}
