/*
 * Holds one user's profile and login data and converts it to and from a flat JSON object whose
 * keys differ from the field names (uid, uname, nname, headpic, pwd, mail, tel, by, download, vip,
 * token, level). fromJson builds an instance only from JSON that carries a non-empty uid together
 * with a uname key. toJson writes the same keys back only when userName is non-empty, so a record
 * written by toJson can be read by fromJson.
 */
package com.ixneren.cn17k.account;

import android.text.TextUtils;

import org.json.JSONObject;

public class Account implements Cloneable {
    private String userName;
    private String password;
    private String userId;
    private String nickName;
    private String headUrl;
    private String token;
    private String email;
    private String tel;
    /**
     * Serialized under the JSON key "by" in both directions.
     */
    private String extra;
    /**
     * Set to 1 by fromJson when the JSON has no usable level; mergeAccount treats values of 0 or
     * below as absent for an account with the same uid.
     */
    private int level;
    private String downloadFlag;
    private String vipStatus;

    /**
     * Returns null for malformed JSON (the exception is printed and swallowed), for JSON lacking
     * uid or uname, or for an empty uid. Optional keys that are missing become empty strings
     * through optString, not null; for example {"uid":"7","uname":"a"} gives uid "7", userName
     * "a", level 1 and "" for every other string.
     */
    public static Account fromJson(String data){
        Account account = null;
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("uid") && object.has("uname") ) {
                String userId = object.optString("uid",null);
                // The has() checks alone would accept "uid":"", so the empty id is rejected here.
                if (!TextUtils.isEmpty(userId)){
                    account = new Account();
                    account.setUid(userId);
                    account.setUserName(object.optString("uname"));
                    account.setHeadUrl(object.optString("headpic"));
                    account.setNickName(object.optString("nname"));
                    account.setLevel(object.optInt("level",1));
                    account.setPassword(object.optString("pwd"));
                    account.setEmail(object.optString("mail"));
                    account.setToken(object.optString("token"));
                    account.setTel(object.optString("tel"));
                    account.setExtra(object.optString("by"));
                    account.setDownloadFlag(object.optString("download"));
                    account.setVipStatus(object.optString("vip"));
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return account;
    }
    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * When the nickname is empty, the getter copies userName into the field, so it changes state:
     * a later toJson writes the user name as nname.
     */
    public String getNickName() {
        if(TextUtils.isEmpty(nickName)){
            nickName = this.userName;
        }
        return nickName;
    }

    public void setUid(String userId) {
        this.userId = userId;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUid() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    /** "1" when this account may not download books (a monthly subscriber). */
    public String getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(String downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    /** "1" for a VIP account. */
    public String getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    /**
     * Returns null when userName is empty or the JSON build throws. putOpt skips null values, so
     * fields never set are left out, while level is always written as a number.
     */
    public String toJson(){
        String data = null;
        if(!TextUtils.isEmpty(this.userName)){
        try{
            JSONObject object = new JSONObject();
            object.putOpt("uid",userId);
            object.putOpt("uname",this.userName);
            object.putOpt("pwd",this.password);

            object.putOpt("level",level);

            object.putOpt("headpic",headUrl);
            // Reads the field directly rather than through getNickName, so an empty nickname is
            // written without the user-name fallback.
            object.putOpt("nname",nickName);
            object.putOpt("token",token);
            object.putOpt("mail",email);
            object.putOpt("tel",tel);
            object.putOpt("by",extra);
            object.putOpt("download",downloadFlag);
            object.putOpt("vip",vipStatus);
            data = object.toString();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public String toString() {
        // Leaves out downloadFlag and vipStatus.
        return "Account{" +
                "uid='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", level=" + level +
                ", headUrl='" + headUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", token='" + token + '\'' +
                ", email='" + email + '\'' +
                ", tel='" + tel + '\'' +
                ", by='" + extra + '\'' +
                '}';
    }
}
