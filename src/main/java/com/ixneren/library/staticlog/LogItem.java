/*
 * Holds one action-log record that ORMLite maps to a row of tb_action_log. The public constructors
 * stamp each record with the app's version name, uid and cnid from BaseApplication, the IMSI from
 * AndroidUtil and the current time, so only the caller-supplied strings vary. toJson turns the
 * record into a flat JSON object for sending elsewhere. Records are saved, read and deleted
 * through StaticsLogDBHelper.
 */
package com.ixneren.library.staticlog;

import com.ixneren.library.BaseApplication;
import com.ixneren.library.utils.AndroidUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个log记录，对应数据库表中的一行
 */
@DatabaseTable(tableName = "tb_action_log")
public class LogItem {
    @DatabaseField
    private String ptt;
    @DatabaseField
    private String pfp;
    @DatabaseField
    private String pft;
    @DatabaseField
    private String pip;
    @DatabaseField
    private String did;
    @DatabaseField
    private String msg; // message
    /**
     * 当前应用程序版本名称
     */
    @DatabaseField
    private String version;
    /**
     * ORMLite fills this in when the row is inserted, so a new object holds 0 until it is saved.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    /**
     * 记录产生的时间
     */
    @DatabaseField
    private long uploaddate; // 本机日期
    /**
     * 当前用户
     */
    @DatabaseField
    private String uid;
    /**
     * cnid
     */
    @DatabaseField
    private String cnid;

    /**
     * imsi
     */
    @DatabaseField
    private String imsi;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows. This one still runs the
     * stamping below, and those values are then overwritten with the stored columns.
     */
    protected LogItem() {
        this(null, null, null, null);
    }

    /**
     * Leaves did and msg null; toJson later writes them as empty strings.
     */
    public LogItem(String ptime, String pid) {
        this(ptime, pid, null, null);
    }

    public LogItem(String ptime, String pid, String doId, String message) {
        super();
        pft = ptime;

        pfp = pid;
        did = doId;
        msg = message;
        // BaseApplication.getApplication() must already return the application here, or
        // construction fails with a NullPointerException.
        version = BaseApplication.getApplication().getVersionName();
        uid = BaseApplication.getApplication().getUid();
        cnid = BaseApplication.getApplication().getCnid();
        imsi = AndroidUtil.getImsi();
        // Milliseconds since the epoch, taken at the moment the object is built, not when it is
        // saved or sent.
        uploaddate = System.currentTimeMillis();
    }

    public String getCnid() {
        return cnid;
    }

    public String getDid() {
        return did;
    }

    public int getId() {
        return id;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMsg() {
        return msg;
    }

    public String getPfp() {
        return pfp;
    }

    public String getPft() {
        return pft;
    }

    public String getPip() {
        return pip;
    }

    public String getPtt() {
        return ptt;
    }

    public String getUid() {
        return uid;
    }

    public long getUploaddate() {
        return uploaddate;
    }

    public String getVersion() {
        return version;
    }

    public void setCnid(String cnid) {
        this.cnid = cnid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * createOrUpdate matches rows by this id, so changing it changes which row a later save
     * overwrites.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPfp(String pFromPageId) {
        this.pfp = pFromPageId;
    }

    public void setPft(String pFromTime) {
        this.pft = pFromTime;
    }

    public void setPip(String page_from_pageid) {
        this.pip = page_from_pageid;
    }

    public void setPtt(String ptt) {
        this.ptt = ptt;
    }

    public void setUid(String uId) {
        this.uid = uId;
    }

    public void setUploaddate(long uploaddate) {
        this.uploaddate = uploaddate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public JSONObject toJson() throws JSONException {

        JSONObject object = new JSONObject();

        // Null strings become "", so every key is always present. ptt and pip are never set by the
        // constructors and come out as "" unless their setters were called.
        object.put("ptt", ptt == null ? "" : ptt);
        object.put("pfp", pfp == null ? "" : pfp);
        object.put("pft", pft == null ? "" : pft);
        object.put("pip", pip == null ? "" : pip);

        object.put("did", did == null ? "" : did);
        object.put("msg", msg == null ? "" : msg);

        object.put("version", version == null ? "" : version);
        object.put("uid", uid == null ? "" : uid);
        object.put("cnid", cnid == null ? "" : cnid);
        object.put("imsi", imsi == null ? "" : imsi);
        // Written as a JSON number, not a string, unlike every other field.
        object.put("uploaddate", uploaddate);
        return object;
    }

}
