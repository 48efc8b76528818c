/*
 * Dialog listener for the positive button of the delete confirmation. It disables the button,
 * dismisses the dialog, broadcasts a software change and starts deleting the selected items.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

class ManageDeletePositiveListener implements DialogInterface.OnClickListener {

    final ManageDeleteConfirmListener listener;

    ManageDeletePositiveListener(ManageDeleteConfirmListener confirmListener){
        this.listener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // button1 is the positive button; making it unclickable stops a second tap from starting
        // another delete.
        if(dialog instanceof AlertDialog){
            AlertDialog alertDialog = (AlertDialog)dialog;
            View positiveButton = alertDialog.findViewById(android.R.id.button1);
            positiveButton.setClickable(false);
        }
        dialog.dismiss();
        // This broadcast carries no msoftid extra, so the software receiver skips its per-app
        // button update for it.
        Intent intent = new Intent("com.netease.action.softwarechange");
        listener.activity.sendBroadcast(intent);
        listener.activity.deleteSelected();
    }
    
}
