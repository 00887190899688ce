/*
 * Relays android.os.Message objects to Handlers registered in the current process. When running
 * outside the app's main process, it also sends them as a system broadcast under an action the
 * application supplies. MessageReceiver takes such a broadcast, rebuilds the Message from its
 * IPCMessage payload and hands it to broadcast. Observers live in a static list guarded by the
 * class lock, and the main-process check is made once, on the first broadcast.
 */
package com.ixneren.library.msg;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.library.BaseApplication;
import com.ixneren.library.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageCenter {

    public static final String EXTRA_MSG = "msg_data";
    /**
     * A Handler appears here at most once, so it gets one copy per broadcast until removeObserver
     * or clear is called.
     */
    private static List<Handler> observerHandler = new ArrayList<Handler>();
    private static boolean mInited = false;
    private static boolean mLocalSendMode;

    public static synchronized void addNewObserver(Handler handler) {
        if (!observerHandler.contains(handler)) {
            observerHandler.add(handler);
        }
    }

    public static synchronized void broadcast(Message msg) {
        if (!mInited)
            init();

        String action = BaseApplication.getApplication().getMsgCenterAction();
        // A process name equal to the package name marks the main process, where only local
        // handlers are reached, so a message fed back there by MessageReceiver is not sent out
        // again. Whenever the broadcast is sent, msg.obj must be null or Serializable, otherwise
        // the cast in IPCMessage.get throws.
        if (!mLocalSendMode && !TextUtils.isEmpty(action)) {
            Intent intent = new Intent();
            IPCMessage data = IPCMessage.get(msg);
            intent.setAction(action);
            intent.putExtra(EXTRA_MSG, data);

            BaseApplication.getApplication().sendBroadcast(intent);
        }
        LogUtil.d("DownloadService", "handlerSize:" + observerHandler.size());
        Message copy = null;
        for (Handler handler : observerHandler) {
            // Each handler gets its own copy because one Message cannot be queued twice; the
            // caller's msg is never sent and stays owned by the caller.
            copy = Message.obtain(msg);
            copy.setTarget(handler);
            handler.sendMessage(copy);
        }
    }

    public static synchronized void clear() {
        observerHandler.clear();
    }

    static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private static void init() {
        mInited = true;
        Context context = BaseApplication.getApplication();
        // If the running process is not found, getCurProcessName returns null and equalsIgnoreCase
        // gives false, so broadcasts also go out to other processes.
        mLocalSendMode = context.getPackageName().equalsIgnoreCase(getCurProcessName(context));
    }

    public static synchronized void removeObserver(Handler handler) {
        observerHandler.remove(handler);
    }

    public static class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            IPCMessage msg = (IPCMessage) intent.getSerializableExtra(MessageCenter.EXTRA_MSG);
            MessageCenter.broadcast(IPCMessage.toMessage(msg));
        }

    }

    public static final class IPCMessage implements Serializable {
        private static final long serialVersionUID = -335293772706863493L;
        private Serializable obj;
        private int arg1, arg2, what;

        private static IPCMessage get(Message msg) {
            IPCMessage data = new IPCMessage();
            data.obj = (Serializable) msg.obj;
            data.arg1 = msg.arg1;
            data.arg2 = msg.arg2;
            data.what = msg.what;
            return data;
        }

        private static Message toMessage(IPCMessage data) {
            Message msg = Message.obtain();
            msg.what = data.what;
            msg.arg1 = data.arg1;
            msg.arg2 = data.arg2;
            msg.obj = data.obj;
            return msg;
        }

    }

}
