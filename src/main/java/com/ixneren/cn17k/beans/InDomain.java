/*
 * Holds four host names as plain strings with a getter and setter each. Nothing here checks them,
 * and each stays null until its setter is called, so readers must allow for null.
 */
package com.ixneren.cn17k.beans;

/**
 * The server hosts handed back by the domains call.
 */
public class InDomain {
    private String normal;
    private String crash;
    private String log;
    private String validate;

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getCrash() {
        return crash;
    }

    public void setCrash(String crash) {
        this.crash = crash;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }
}
