package com.ixneren.cn17k.web;

import com.ixneren.cn17k.chapters.ChapterLoader;

class ChapterLoadCallback implements ChapterLoader.ChapterLoadListener {

    final JsAndJava owner;

    ChapterLoadCallback(JsAndJava owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadFinished(boolean state) {
        owner.closePay();
    }
}
