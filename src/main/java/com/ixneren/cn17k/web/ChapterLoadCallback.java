/*
 * Once a try-read reports back, broadcasts JsAndJava's closePay message, whether state is true or
 * false.
 */
package com.ixneren.cn17k.web;

import com.ixneren.cn17k.chapters.TryReadManager;

class ChapterLoadCallback implements TryReadManager.TryReadListener {

    final JsAndJava owner;

    ChapterLoadCallback(JsAndJava owner) {
        this.owner = owner;
    }

    @Override
    public void doForResult(boolean state) {
        owner.closePay();
    }
}
