/*
 * A multi-select deletion screen for a list of items. onCreate runs initViews, then bindListeners,
 * then loadItems, which shows the loading state and starts ManageDeleteLoadThread. deleteSelected
 * shows the progress dialog and starts ManageDeleteIdsThread. The helper listeners, threads and
 * ManageDeleteHandler are each built with this activity, and they share its package-private fields
 * items, selectedItems, adapter, listView and handler.
 */
package com.netease.apper;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.netease.account.ManageListAdapter;
import com.netease.apper.base.BaseActivity;
import com.netease.view.ListViewWithLoadInfo;

import java.util.ArrayList;

public class ManageDeleteActivity extends BaseActivity {
    private Button submitButton;
    private Button cancelButton;
    CheckBox selectAllBox;

    ListViewWithLoadInfo loadList;
    ListView listView;
    ManageListAdapter adapter;
    ProgressDialog progressDialog;

    /**
     * Public constants 1 and 2, available to the helper classes.
     */
    public final int actionDelete = 1;
    public final int actionCancel = 2;

    /**
     * Both lists are created empty with the activity.
     */
    ArrayList items = new ArrayList();
    ArrayList selectedItems = new ArrayList();

    /**
     * The listeners are built with the activity's fields but attached to buttons only in
     * bindListeners, after initViews has found the views.
     */
    private View.OnClickListener submitListener = new ManageDeleteConfirmListener(
            this);

    private View.OnClickListener cancelListener = new ManageDeleteCancelListener(
            this);

    private View.OnClickListener selectAllListener = new ManageDeleteSelectAllListener(
            this);

    private void loadItems() {
        loadList.showLoading();
        new ManageDeleteLoadThread(this).start();
    }

    private void initViews() {
        loadList = (ListViewWithLoadInfo) findViewById(R.id.collect_download_list);
        listView = loadList.getListView();

        submitButton = (Button) findViewById(R.id.collect_delete_submit);
        cancelButton = (Button) findViewById(R.id.collect_delete_cancel);
        selectAllBox = (CheckBox) findViewById(R.id.select_all_checkbox);
        // Built once and reused for each deletion; the message is fixed to the deleting text.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.deleting));
    }

    private void bindListeners() {
        submitButton.setOnClickListener(submitListener);
        cancelButton.setOnClickListener(cancelListener);
        selectAllBox.setOnClickListener(selectAllListener);
    }

    public void deleteSelected() {
        progressDialog.show();
        new ManageDeleteIdsThread(this).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manage_delete_activity);
        initViews();
        bindListeners();
        loadItems();
    }

    /**
     * Initialized along with the other fields before onCreate runs, so it already exists when the
     * threads started from onCreate use it.
     */
    Handler handler = new ManageDeleteHandler(this);
}
