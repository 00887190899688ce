// Stand-in for the Baidu ad SDK's interstitial ad, com.baidu.mobads.InterstitialAd (the SDK can't
// be had). Plain placeholder, no real ad logic: loadAd reports onAdReady; showAd opens a dialog
// with a solid-colour block and a title and reports onAdPresent, onAdClick on a tap and
// onAdDismissed when the dialog closes. With Placeholder.noFill loadAd reports onAdFailed.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import adstandin.Placeholder;

public class InterstitialAd {

    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * All three arguments are ignored here, whereas the Baidu SDK uses the placement id to request
     * the interstitial.
     */
    public InterstitialAd(Activity activity, AdSize size, String placeId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onAdFailed("no fill");
                } else {
                    ready = true;
                    listener.onAdReady();
                }
            }
        }, 0);
    }

    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(Placeholder.view(activity, "Baidu interstitial ad", Placeholder.BAIDU,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(InterstitialAd.this);
                    }
                }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdDismissed();
            }
        });
        dialog.show();
        listener.onAdPresent();
    }
}
