/*
 * Collects named string values in insertion order and renders them two ways: a query string that
 * ClientDataBackUtil compares with its saved copy, and a JSON object that it uploads. Each setter
 * stores under a fixed key, replacing any earlier value for that key. The dirty flag decides
 * whether uploadDeviceInfos includes the info.
 */
package com.ixneren.cn17k.utils.encrypt;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the app tells the server about the device it runs on. The values arrive ready for a URL
 * (the builders encode the free-text ones); unset values are left out. A dirty info is one still
 * to be sent.
 */
public class DeviceInfo {

    /**
     * Insertion order keeps toQuery stable when the setters run in the same order, which the
     * saved-string comparison depends on.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    /**
     * Set by setDirtyFlag; this class has no method that clears it.
     */
    private boolean dirty;

    public void setUid(String uid) {
        values.put("uid", uid);
    }

    public void setCnId(String cnId) {
        values.put("cnid", cnId);
    }

    public void setAppname(String appname) {
        values.put("appname", appname);
    }

    public void setBrand(String brand) {
        values.put("brand", brand);
    }

    public void setPlatform(String platform) {
        values.put("platform", platform);
    }

    public void setMac(String mac) {
        values.put("mac", mac);
    }

    public void setCnName(String cnName) {
        values.put("cnname", cnName);
    }

    public void setVerCode(String verCode) {
        values.put("vercode", verCode);
    }

    public void setOscode(String oscode) {
        values.put("oscode", oscode);
    }

    public void setVersion(String version) {
        values.put("version", version);
    }

    public void setModel(String model) {
        values.put("model", model);
    }

    public void setPkgName(String pkgName) {
        values.put("pkgname", pkgName);
    }

    public void setImei(String imei) {
        values.put("imei", imei);
    }

    public void setImsi(String imsi) {
        values.put("imsi", imsi);
    }

    public void setDirtyFlag() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** "key=value&..." of the values that are set. */
    public String toQuery() {
        // Worked example: uid "42", brand "" and model "X" set in that order give
        // "uid=42&model=X"; the empty brand is skipped and the separator goes in only once
        // something has been appended.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (!TextUtils.isEmpty(e.getValue())) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // putOpt skips null values but keeps empty strings, so an empty value can appear in
            // the JSON while it is missing from toQuery.
            json.putOpt(e.getKey(), e.getValue());
        }
        return json;
    }
}
