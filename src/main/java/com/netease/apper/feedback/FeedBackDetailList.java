/*
 * Shows the message history of one feedback thread and lets the user post a reply. onCreate
 * queries the detail rows for the fid extra, oldest first, binds them to the list, and starts
 * DetailReadThread to mark the thread read. The reply button works through
 * DetailSubmitClickListener and DetailSubmitRunnable, and their results come back to DetailHandler
 * through the handler field. contentEdit, progressDialog, handler and fid are package-private so
 * those classes can use them.
 */
package com.netease.apper.feedback;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.netease.apper.APP;
import com.netease.apper.R;

public class FeedBackDetailList extends ListActivity {
    Handler handler;
    ProgressDialog progressDialog;
    TextView contentEdit;
    /**
     * Set from the intent in onCreate before DetailReadThread starts; DetailSubmitRunnable also
     * reads it.
     */
    String fid;

    public FeedBackDetailList() {
        handler = new DetailHandler(this);
    }

    private void initViews() {
        FeedBackUtils.setupBackButton(this);
        contentEdit = (TextView) findViewById(R.id.feedback_content);
        ((TextView) findViewById(R.id.top_main_text)).setText(R.string.feedback_content);
        findViewById(R.id.top_search_button).setVisibility(View.GONE);
        findViewById(R.id.do_feedback_button).setOnClickListener(
                new DetailSubmitClickListener(this)
        );
    }

    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_detail_list);
        initViews();
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
        Intent intent = getIntent();
        // Falls back to the whole detail table when the launching intent carries no data URI.
        if(intent.getData() == null) {
            intent.setData(FeedBackDetailColumns.contentUri);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.feedback_submit_tips));
        getListView().setOnCreateContextMenuListener(this);
        fid = intent.getStringExtra("fid");
        String where = null;
        String[] whereArgs = null;
        // Without a fid there is no filter and every detail row is listed; with fid abc, only rows
        // where fid equals abc are listed.
        if(!TextUtils.isEmpty(fid)) {
            where = "fid=?";
            whereArgs = new String[] {fid};
        }
        // managedQuery ties the cursor to this activity's lifecycle, and ascending time puts the
        // oldest message first.
        Cursor cursor = managedQuery(getIntent().getData(), FeedBackDetailColumns.projection, where, whereArgs, "time ASC");

        setListAdapter(new FeedBackDetailAdapter(
                this,
                this,
                R.layout.feedback_detail_list_item,
                cursor,
                new String[] {
                        "content",
                        "time"},
                new int[] {
                        R.id.feedback_content,
                        R.id.feedback_time
                }
        ));

        new DetailReadThread(this).start();
    }

    public void onCreateContextMenu(ContextMenu contextmenu, View v, ContextMenu.ContextMenuInfo contextmenuinfo) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        ((APP) getApplication()).removeActivity(this);
        // Setting progressDialog to null afterwards makes DetailHandler skip results delivered
        // after the screen is destroyed.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuitem) {
        return super.onOptionsItemSelected(menuitem);
    }


}
