/*
 * Watches the feedback message field and shows a long toast on each text change while the text is
 * 500 characters or longer; it only warns, and SubmitClickListener enforces the limit when the
 * user submits.
 */
package com.netease.apper.feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.netease.apper.R;

/**
 * 字符限制类
 */
class CharCountWatcher implements TextWatcher{
    final CreateNewFeedBack activity;
    private int remaining;
    CharCountWatcher(CreateNewFeedBack createNewFeedBack) {
        activity = createNewFeedBack;
        remaining = 0;
    }
    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, 500 characters gives 0 and 503 gives -3, and both show the toast.
        remaining = 500 - s.length();

        if(remaining <= 0) {
            Toast.makeText(activity, activity.getString(R.string.feedback_count_tips), Toast.LENGTH_LONG).show();
        }
    }
}
