/*
 * A data holder for the make-money screen. The earnings come as strings, not numbers, so they are
 * kept and shown exactly as given. The three clicked lists are kept by reference. The header and
 * footer strings for the app and link sections are public fields with no accessors.
 */
package com.ixneren.cn17k.beans;

import java.util.List;

/**
 * The make-money totals and the ads, apps and links the user has clicked (earnMoney and
 * getEarnMoneyInfo replies).
 */
public class MakeMoneyData {
    private String msg;
    /**
     * Stored as text; no parsing or arithmetic is done on it here.
     */
    private String todayEarn;
    private String totalEarn;
    /**
     * Each list is stored as passed, not copied, and stays null until set, so check for null
     * before iterating.
     */
    private List<String> clickedAderts;
    private List<String> clickedApp;
    private List<String> clickedLink;
    public String appHeader;
    public String appFooter;
    public String linkHeader;
    public String linkFooter;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTodayEarn() {
        return todayEarn;
    }

    public void setTodayEarn(String todayEarn) {
        this.todayEarn = todayEarn;
    }

    public String getTotalEarn() {
        return totalEarn;
    }

    public void setTotalEarn(String totalEarn) {
        this.totalEarn = totalEarn;
    }

    public List<String> getClickedAderts() {
        return clickedAderts;
    }

    public void setClickedAderts(List<String> clickedAderts) {
        this.clickedAderts = clickedAderts;
    }

    public List<String> getClickedApp() {
        return clickedApp;
    }

    public void setClickedApp(List<String> clickedApp) {
        this.clickedApp = clickedApp;
    }

    public List<String> getClickedLink() {
        return clickedLink;
    }

    public void setClickedLink(List<String> clickedLink) {
        this.clickedLink = clickedLink;
    }

    @Override
    public String toString() {
        // Prints the message, the earnings and the three lists; the four header and footer fields
        // are left out.
        return "MakeMoneyData{msg='" + msg + "', todayEarn='" + todayEarn + "', totalEarn='" + totalEarn
                + "', clickedAderts=" + clickedAderts + ", clickedApp=" + clickedApp
                + ", clickedLink=" + clickedLink + '}';
    }
}
