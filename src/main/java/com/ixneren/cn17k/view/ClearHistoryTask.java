/*
 * Clears the controller's WebView back/forward history, printing and swallowing any exception so a
 * failed clear never reaches the caller.
 */
package com.ixneren.cn17k.view;

class ClearHistoryTask implements Runnable {
    final WebViewController controller;

    ClearHistoryTask(WebViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            controller.webView.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
