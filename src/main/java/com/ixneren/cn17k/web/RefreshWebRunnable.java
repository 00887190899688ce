/*
 * Reloads the web view through the controller, run on the main thread by JsAndJava's handler.
 */
package com.ixneren.cn17k.web;

class RefreshWebRunnable implements Runnable {

    final JsAndJava owner;

    RefreshWebRunnable(JsAndJava owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mWebViewController.refresh();
    }
}
