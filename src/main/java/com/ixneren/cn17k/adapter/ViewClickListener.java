/*
 * Captures an item, a key and a position at creation and forwards them, with the clicked view, to
 * SubBoutiqueAppAdapter.handleClick, so one listener class serves every clickable view of that
 * adapter.
 */
package com.ixneren.cn17k.adapter;

import android.view.View;

class ViewClickListener implements View.OnClickListener{
    
    final SubBoutiqueAppAdapter adapter;
    final Object tag;
    final String key;
    final int position;

    ViewClickListener(SubBoutiqueAppAdapter adapter, Object item, String key,
	    int position) {
	this.adapter = adapter;
	this.tag = item;
	this.key = key;
	this.position = position;
    }

    @Override
    public void onClick(View v) {
	adapter.handleClick(tag, v, key, position);
    }
}
