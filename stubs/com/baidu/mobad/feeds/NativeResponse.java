// Stand-in for the Baidu ad SDK's native ad, com.baidu.mobad.feeds.NativeResponse (the SDK can't
// be had). Plain placeholder, no real ad logic: a title, a description and solid-colour images;
// an app-download ad also has a package name. Impression and click reports go nowhere.
package com.baidu.mobad.feeds;

import android.view.View;

import adstandin.Placeholder;

public class NativeResponse {

    private final String title;
    private final String appPackage;

    NativeResponse(String title, String appPackage) {
        this.title = title;
        this.appPackage = appPackage;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return "Placeholder ad";
    }

    public String getIconUrl() {
        return Placeholder.imageUri(Placeholder.BAIDU);
    }

    public String getImageUrl() {
        return Placeholder.imageUri(Placeholder.BAIDU);
    }

    public String getAppPackage() {
        return appPackage;
    }

    public boolean isDownloadApp() {
        return appPackage != null;
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
