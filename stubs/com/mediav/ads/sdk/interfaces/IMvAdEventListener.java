// Stand-in for the Mediav ad SDK's view-ad callbacks,
// com.mediav.ads.sdk.interfaces.IMvAdEventListener (the SDK can't be had): the methods the app
// implements.
package com.mediav.ads.sdk.interfaces;

public interface IMvAdEventListener {
    void onAdviewGotAdSucceed();

    void onAdviewGotAdFail();

    void onAdviewRendered();

    void onAdviewClicked();

    void onAdviewIntoLandpage();

    void onAdviewDismissedLandpage();

    void onAdviewClosed();

    void onAdviewDestroyed();
}
