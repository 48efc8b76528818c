package com.netease.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the typed text as lastInput and fetches suggestions for it on a SuggestThread. Blank input
 * hides the suggestion list instead.
 */
class SuggestTextWatcher implements TextWatcher {

    final SearchActivity activity;

    SuggestTextWatcher(SearchActivity searchactivity) {
        super();
        activity = searchactivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // The edit's own text is kept, so SuggestThread reads the latest input when it runs.
        activity.lastInput = charsequence;
        if (charsequence.toString().trim().length() == 0) {
            activity.suggestList.setVisibility(View.GONE);
        } else {
            new SuggestThread(this).start();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
