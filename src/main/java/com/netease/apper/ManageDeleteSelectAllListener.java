/*
 * Click handler for the select-all box. It applies the box's new state to the adapter's check
 * marks and to every stored check flag, then redraws the list.
 */
package com.netease.apper;

import android.view.View;

import com.netease.db.DownloadDao;

class ManageDeleteSelectAllListener implements View.OnClickListener{

    final ManageDeleteActivity activity;
    
    ManageDeleteSelectAllListener(ManageDeleteActivity manageDeleteActivity){
        this.activity = manageDeleteActivity;
    }
    
    @Override
    public void onClick(View arg0) {
        activity.adapter.setAllChecked(activity.selectAllBox.isChecked());
        // The confirm listener reads the database flag, so the flag must change together with the
        // adapter.
        DownloadDao.setAllChecked(activity.app.getDatabase(), activity.selectAllBox.isChecked());
        activity.adapter.notifyDataSetChanged();
    }

}
