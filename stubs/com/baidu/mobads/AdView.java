// Stand-in for the Baidu ad SDK's banner view, com.baidu.mobads.AdView (the SDK can't be had).
// Plain placeholder, no real ad logic: it shows a solid-colour block with a title and reports
// onAdReady, onAdShow (and onAdClick on a tap) to its listener; with Placeholder.noFill it reports
// onAdFailed instead.
package com.baidu.mobads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adstandin.Placeholder;

import org.json.JSONObject;

public class AdView extends RelativeLayout {

    private AdViewListener listener;
    private boolean destroyed;

    /**
     * placeId is ignored here, whereas the Baidu SDK loads its banner for the given placement id.
     */
    public AdView(Activity activity, String placeId) {
        super(activity);
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, 0);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    void load() {
        if (destroyed || listener == null) {
            return;
        }
        if (Placeholder.noFill) {
            listener.onAdFailed("no fill");
            return;
        }
        addView(Placeholder.view(getContext(), "Baidu banner ad", Placeholder.BAIDU, new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onAdClick(new JSONObject());
            }
        }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onAdReady(this);
        listener.onAdShow(new JSONObject());
    }
}
