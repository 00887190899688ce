/*
 * Serializable record of integral earnings: a data time, an earning app name, today's and total
 * earnings, lists of clicked app and link entries, a public msg text and a nested list of further
 * records of the same type. All fields except msg have plain getters and setters, and toString
 * prints every field.
 */
package com.ixneren.cn17k.beans;

import java.io.Serializable;
import java.util.List;

public class EarnIntegralAddBean implements Serializable {

    private String dataTime;

    private String earnApkName;
    /**
     * Both earnings are kept as strings, and no numeric parsing happens in this class.
     */
    private String todayEarn;
    private String totalEarn;

    /**
     * The two clicked lists are separate and either may be null until set.
     */
    private List<String> clickedApp;
    private List<String> clickedLink;

    /**
     * msg has no getter or setter; within this class only toString reads it.
     */
    public String msg;
    /**
     * Nested records of this same type. toString prints each one through its own toString, so
     * output grows with the depth of nesting.
     */
    private List<EarnIntegralAddBean> list;

    public List<String> getClickedApp() {
        return clickedApp;
    }

    public List<String> getClickedLink() {
        return clickedLink;
    }

    public String getDataTime() {
        return dataTime;
    }

    public String getEarnApkName() {
        return earnApkName;
    }

    public List<EarnIntegralAddBean> getList() {
        return list;
    }

    public String getTodayEarn() {
        return todayEarn;
    }

    public String getTotalEarn() {
        return totalEarn;
    }

    public void setClickedApp(List<String> clickedApp) {
        this.clickedApp = clickedApp;
    }

    public void setClickedLink(List<String> clickedLink) {
        this.clickedLink = clickedLink;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setEarnApkName(String earnApkName) {
        this.earnApkName = earnApkName;
    }

    public void setList(List<EarnIntegralAddBean> list) {
        this.list = list;
    }

    public void setTodayEarn(String todayEarn) {
        this.todayEarn = todayEarn;
    }

    public void setTotalEarn(String totalEarn) {
        this.totalEarn = totalEarn;
    }

    @Override
    public String toString() {
        return "EarnIntegralAddBean{" +
                "dataTime='" + dataTime + '\'' +
                ", earnApkName='" + earnApkName + '\'' +
                ", todayEarn='" + todayEarn + '\'' +
                ", totalEarn='" + totalEarn + '\'' +
                ", clickedApp=" + clickedApp +
                ", clickedLink=" + clickedLink +
                ", msg='" + msg + '\'' +
                ", list=" + list +
                '}';
    }
}
