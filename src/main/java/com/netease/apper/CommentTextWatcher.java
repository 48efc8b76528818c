/*
 * Rechecks whether the comment can be submitted on every text edit; all three callbacks call
 * updateSubmitState, so a single edit runs it three times: before, during and after the change.
 */
package com.netease.apper;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher implements TextWatcher
{
    final FinalAppPageCommentsActivity activity;
    
    CommentTextWatcher(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        activity.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        activity.updateSubmitState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        activity.updateSubmitState();
    }
}
