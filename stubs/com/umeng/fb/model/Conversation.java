// Stand-in for the Umeng feedback SDK (outside service, not rebuilt): the default conversation is
// kept in the app's private preferences. sync() marks the user's unsent replies as sent and
// reports them; no developer replies arrive, as there is no feedback service behind it.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conversation {

    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> replies);

        void onSendUserReply(List<Reply> replies);
    }

    private static Conversation instance;

    private final SharedPreferences prefs;
    private final List<Reply> replies = new ArrayList<Reply>();
    private final List<Reply> unsent = new ArrayList<Reply>();

    public static synchronized Conversation get(Context context) {
        if (instance == null) {
            instance = new Conversation(context.getSharedPreferences("umeng_fb_conversation", Context.MODE_PRIVATE));
        }
        return instance;
    }

    private Conversation(SharedPreferences prefs) {
        this.prefs = prefs;
        try {
            JSONArray array = new JSONArray(prefs.getString("replies", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Date date = new Date(o.getLong("time"));
                Reply reply = o.optBoolean("dev") ? new DevReply(o.getString("content"), date)
                        : new UserReply(o.getString("content"), date);
                replies.add(reply);
                if (o.optBoolean("unsent")) {
                    unsent.add(reply);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    public synchronized void addUserReply(String content) {
        Reply reply = new UserReply(content, null, null, null);
        replies.add(reply);
        unsent.add(reply);
        save();
    }

    public void sync(SyncListener listener) {
        List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(unsent);
            unsent.clear();
            save();
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<DevReply>());
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                JSONObject o = new JSONObject();
                o.put("content", reply.content);
                o.put("time", reply.datetime.getTime());
                o.put("dev", reply instanceof DevReply);
                o.put("unsent", unsent.contains(reply));
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString("replies", array.toString()).commit();
    }
}
