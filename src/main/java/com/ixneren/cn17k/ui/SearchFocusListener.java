/*
 * Shows the view with id tt while the search field has focus and hides it when focus leaves. GONE
 * also frees the space the view took in the layout.
 */
package com.ixneren.cn17k.ui;

import android.view.View;

import com.ixneren.cn17k.R;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SerachActivity searchActivity;

    SearchFocusListener(SerachActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.searchActivity.findViewById(R.id.tt).setVisibility(View.VISIBLE);
        } else {
            this.searchActivity.findViewById(R.id.tt).setVisibility(View.GONE);
        }

    }
}
