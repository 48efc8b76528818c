/*
 * Click handler for the delete screen's cancel button. It only calls finish on the delete
 * activity.
 */
package com.netease.apper;

import android.view.View;

class ManageDeleteCancelListener implements View.OnClickListener {

    final ManageDeleteActivity activity;

    ManageDeleteCancelListener(ManageDeleteActivity manageDeleteActivity){
        //cancel the delete operation
        this.activity = manageDeleteActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
