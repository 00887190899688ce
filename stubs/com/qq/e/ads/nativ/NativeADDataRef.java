// Stand-in for the Tencent GDT ad SDK's native ad, com.qq.e.ads.nativ.NativeADDataRef (the SDK
// can't be had). Plain placeholder, no real ad logic: a title, a description and solid-colour
// images. Exposure and click reports go nowhere.
package com.qq.e.ads.nativ;

import android.view.View;

import adstandin.Placeholder;

public class NativeADDataRef {

    private final String title;

    NativeADDataRef(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return "Placeholder ad";
    }

    public String getIconUrl() {
        return Placeholder.imageUri(Placeholder.GDT);
    }

    public String getImgUrl() {
        return Placeholder.imageUri(Placeholder.GDT);
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }
}
