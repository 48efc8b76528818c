/*
 * Screen for writing a new feedback message with a contact email. onCreate inflates the layout,
 * wires the views, then fills the email field from preferences. SubmitClickListener,
 * SubmitRunnable and SubmitHandler read messageEdit, emailEdit, preferences, progressDialog and
 * handler straight from this activity. SubmitHandler is created in the constructor, so it is bound
 * to the thread that builds the activity and carries worker-thread results back to it.
 */
package com.netease.apper.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.netease.apper.APP;
import com.netease.apper.R;

public class CreateNewFeedBack extends Activity {
    /**
     * Package-private so the submit listener, runnable and handler can reach these fields
     * directly.
     */
    Handler handler;
    ProgressDialog progressDialog;
    TextView messageEdit;
    TextView emailEdit;
    SharedPreferences preferences;

    private String account;

    public CreateNewFeedBack() {
        // Built at construction so the handler exists before any submit can post to it.
        handler = new SubmitHandler(this);
    }

    private void initViews() {
        FeedBackUtils.setupBackButton(this);
        ((TextView) findViewById(R.id.top_main_text)).setText(R.string.new_feedback);
        findViewById(R.id.top_search_button).setVisibility(View.GONE);
        messageEdit = (TextView) findViewById(R.id.edit_feedbackmessage);
        // Must run after messageEdit is assigned, because addTextWatcher attaches the watcher to
        // it.
        addTextWatcher();
        emailEdit = (TextView) findViewById(R.id.feedback_email);
        findViewById(R.id.do_feedback_button).setOnClickListener(
                new SubmitClickListener(this)
        );
    }

    /**
     * 增加对于字数的监听
     */
    private void addTextWatcher() {
        messageEdit.addTextChangedListener(
                new CharCountWatcher(this)
        );
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_new_feedback);
        // initViews must come before the prefill below, because it assigns emailEdit.
        initViews();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.feedback_submit_tips));
        preferences = PreferenceManager.getDefaultSharedPreferences(CreateNewFeedBack.this);
        // Prefers the address saved by an earlier submit and falls back to the general account
        // value; both default to empty, which leaves the field blank.
        account = preferences.getString("feedback_account", "");
        if(TextUtils.isEmpty(account)) {
            account = preferences.getString("account", "");
        }

        emailEdit.setText(account);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void onDestroy() {
        ((APP) getApplication()).removeActivity(this);
        // Setting progressDialog to null afterwards makes SubmitHandler ignore results that arrive
        // after the screen is destroyed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

}
