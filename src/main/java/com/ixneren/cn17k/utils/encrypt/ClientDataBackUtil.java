/*
 * Uploads device information to the validate URL on a named background thread. report builds a
 * DeviceInfo, compares its query string with the copy saved after the last successful upload, and
 * returns early when they match. Otherwise it marks the info dirty, posts it, and saves the new
 * string only after the post succeeds. The saved copy is written and read through
 * SimpleConfusutionUtils in the client_data file.
 */
package com.ixneren.cn17k.utils.encrypt;

import android.content.Context;

import com.ixneren.cn17k.network.ServerUrls;
import com.ixneren.cn17k.utils.ApiJsonParser;
import com.ixneren.library.exception.NetErrorException;
import com.ixneren.library.exception.UIErrorMsgException;
import com.ixneren.library.network.ConnectUtil;
import com.ixneren.library.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Reports the device info to the server's validate URL: a POST of a JSON array of the dirty
 * infos, answered with {"code":0,...}. The last info sent is kept, obfuscated, in the app's files
 * folder, so an unchanged device is not reported twice.
 */
public class ClientDataBackUtil {

    private static final String TAG = ClientDataBackUtil.class.getSimpleName();
    private final Context context;

    public ClientDataBackUtil(Context context) {
        // Keeps only the application context, so an Activity passed in is not held by the thread.
        this.context = context.getApplicationContext();
    }

    /** Sends this device's info in the background when it differs from the one last sent. */
    public void report() {
        // Runs off the caller's thread because it does file and network I/O; nothing is returned
        // to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceInfo info = ServerUrls.buildDeviceInfo();
                String sent = info.toQuery();
                // On the first run, or after a read error, readSent returns null, the comparison
                // fails and the info is sent.
                if (sent.equals(readSent())) {
                    return;
                }
                // Needed because uploadDeviceInfos skips infos that are not dirty; without it
                // nothing would be posted.
                info.setDirtyFlag();
                try {
                    uploadDeviceInfos(Collections.singletonList(info));
                    // Saved only after a successful upload, so a failed one is tried again on the
                    // next report.
                    saveSent(sent);
                } catch (UIErrorMsgException e) {
                    LogUtil.w(TAG, "report failed: " + e.getMessage());
                }
            }
        }, "client_data_back").start();
    }

    public void uploadDeviceInfos(List<DeviceInfo> infos) throws UIErrorMsgException {
        // Only dirty infos are added; if none are dirty the array stays empty and no request is
        // made.
        JSONArray array = new JSONArray();
        try {
            for (DeviceInfo info : infos) {
                if (info.isDirty()) {
                    array.put(info.toJson());
                }
            }
            if (array.length() > 0) {
                // A UIErrorMsgException from extractData propagates as it is; it is not caught by
                // the catch below.
                ApiJsonParser.extractData(ConnectUtil.postJsonData(ServerUrls.getValidateUrl(), array.toString()));
            }
        } catch (JSONException | NetErrorException e) {
            // JSON and network failures are both rethrown as one UIErrorMsgException carrying the
            // original message.
            throw new UIErrorMsgException(e.getMessage());
        }
    }

    private File sentFile() {
        return new File(context.getFilesDir(), "client_data");
    }

    private String readSent() {
        if (!sentFile().isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(sentFile()))) {
            byte[] data = SimpleConfusutionUtils.read(in);
            // A null result from the read counts as nothing saved, which leads to a resend.
            return data == null ? null : new String(data, "utf-8");
        } catch (IOException e) {
            // Any read failure is treated as nothing saved, so the info is sent again rather than
            // skipped.
            return null;
        }
    }

    private void saveSent(String sent) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(sentFile()))) {
            SimpleConfusutionUtils.write(sent.getBytes("utf-8"), out);
        } catch (IOException e) {
            // A failed save is only logged; the next report will send the same info again.
            e.printStackTrace();
        }
    }
}
