/*
 * Builds one crash record from the crash text plus app and device details read at construction. It
 * stores the record as an ORMLite row, with each field in a column of its own name, and turns it
 * into JSON for sending. Both time fields come from a single clock reading, so they always agree.
 */
package com.ixneren.library.staticlog;

import com.ixneren.library.BaseApplication;
import com.ixneren.library.utils.AndroidUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一个闪退记录，对应数据库表tb_crash_log中的一行。App state is taken when the crash is recorded.
 */
@DatabaseTable(tableName = "tb_crash_log")
public class CrashLog {
    /**
     * Assigned by the database on insert; it stays 0 on a record built only in memory.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField
    private String crash;
    @DatabaseField
    private String version;
    @DatabaseField
    private String svn;
    @DatabaseField
    private String cnid;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String imsi;
    @DatabaseField
    private String model;
    @DatabaseField
    private String os;
    @DatabaseField
    private String timeDate;
    @DatabaseField
    private long uploaddate;
    @DatabaseField
    private String proguard;

    /**
     * ORMLite needs a no-argument constructor to rebuild rows read from the table. This
     * constructor leaves every field unset.
     */
    CrashLog() {
    }

    public CrashLog(String crash) {
        BaseApplication app = BaseApplication.getApplication();
        this.crash = crash;
        version = app.getVersionName();
        svn = app.getSvnCode();
        cnid = app.getCnid();
        uid = app.getUid();
        imsi = AndroidUtil.getImsi();
        model = AndroidUtil.getModel();
        os = AndroidUtil.getOsCode();
        proguard = app.getProguardSig();
        // Holds the construction time in epoch milliseconds.
        uploaddate = System.currentTimeMillis();
        // Formats that same instant as 17 digits, from year through milliseconds, in the device's
        // default time zone. Locale.US keeps the digits ASCII.
        timeDate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(uploaddate));
    }

    public String getTimeDate() {
        return timeDate;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        // Null fields become empty strings, so every key is always present. uploaddate is sent as
        // a number, and timeDate goes under the key time.
        object.put("crash", crash == null ? "" : crash);
        object.put("version", version == null ? "" : version);
        object.put("svn", svn == null ? "" : svn);
        object.put("cnid", cnid == null ? "" : cnid);
        object.put("uid", uid == null ? "" : uid);
        object.put("imsi", imsi == null ? "" : imsi);
        object.put("model", model == null ? "" : model);
        object.put("os", os == null ? "" : os);
        object.put("time", timeDate == null ? "" : timeDate);
        object.put("proguard", proguard == null ? "" : proguard);
        object.put("uploaddate", uploaddate);
        return object;
    }
}
