/*
 * Wraps the app's private SharedPreferences file "17kAppPrefs" with typed getters and setters. It
 * also has named accessors for settings such as the shelf sync interval, last sync date, wifi,
 * push, guide views and the selecter set. One editor is created in the constructor and shared by
 * every write, and each write commits synchronously before returning.
 */
package com.ixneren.cn17k.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SystemSettingSharedPreferencesUtils {
    /**
     * Reused across writes; because each put commits at once, several keys are never batched into
     * one commit.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private String lastValue;
    private Set setValue;
    public SystemSettingSharedPreferencesUtils(Context c){
        prefs = c.getSharedPreferences("17kAppPrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public long getMinShelfSyncInterval() {
        // Defaults to 60 when no interval has been stored.
        return getLongValue("min_shelf_sync_interval", 1 * 60);
    }

    public long getLongValue(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Returns "" both for a missing key and when reading throws, for example when the key holds a
     * value that is not a string.
     */
    public String getString(String key) {
        try {
            lastValue = prefs.getString(key, "");
        } catch (Exception e) {
            lastValue = "";
        }
        return lastValue;
    }

    public void setMinShelfSyncInterval(long value) {
        putLong("min_shelf_sync_interval", value);
    }

    public void putInt(String key,int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public  void putString (String key,String value){
        editor.putString(key, value);
        editor.commit();
    }

    public void putStringSet(String key, Set<String> selecter) {
        editor.putStringSet(key, selecter);
        editor.commit();
    }
    public void setSelecter(Set selecter) {
        putStringSet("selecter", selecter);
    }
    public void setShowReadGuide(boolean value) {
        putBoolean("is_show_read_guide", value);
    }
    /**
     * Unlike the other setters, this one returns the result of commit, which is false when the
     * write to storage failed.
     */
    public boolean putBoolean(String key,Boolean value) {
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean getBoolean(String key,boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key,int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLastSyncDate() {
        // 0 means no sync date has been saved yet.
        return getLongValue("last_sync_date_v3", 0);
    }

    /**
     * A read error is swallowed, and the setValue field is returned as it stood before the call.
     */
    public Set getStringSet(String key, Set<String> defaultValue) {
        try {
            setValue = prefs.getStringSet(key, defaultValue);
        } catch (Exception e) {}
        return setValue;
    }

    public void setLastSyncDate(long value) {
        putLong("last_sync_date_v3", value);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void setWifiOpen(boolean value) {
        putBoolean("is_wifi_open_v3", value);
    }

    public boolean getBooleanOrFalse(String flag) {
        return prefs.getBoolean(flag,false);
    }

    public long getLongByKey(String key){
        return getLong(key);
    }

    public Set getSelecter() {
        // Returns null until a selecter set is stored, and again after clearSelecter removes it.
        return  getStringSet("selecter",null);
    }

    public void saveLong(String key,long value) {
        putLong(key, value);
    }

    public void setPushOpen(boolean value) {
        putBoolean("is_push_open_v3", value);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }
    public void setMainFragmentGuideView(boolean value) {
        putBoolean("is_main_fragment_guide_view", value);
    }
    /**
     * Defaults to true, so the read guide shows until setShowReadGuide(false) is called.
     */
    public boolean getShowReadGuide() {
        return getBoolean("is_show_read_guide" ,true);
    }
    public void clearSelecter() {
        editor.remove("selecter");
        editor.commit();
    }
    public void setShowAdView(boolean value) {
        putBoolean("is_showadview", value);
    }

    public boolean isWifiOpen() {
        return getBoolean("is_wifi_open_v3", false);
    }

    /**
     * Push is on by default, whereas the wifi, guide view and ad view flags default to false.
     */
    public boolean isPushOpen() {
        return getBoolean("is_push_open_v3", true);
    }

    public boolean isMainFragmentGuideView() {
        return getBoolean("is_main_fragment_guide_view", false);
    }

    public boolean isShowAdView() {
        return getBoolean("is_showadview", false);
    }
}
