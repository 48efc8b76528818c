/*
 * Dialog listener for the negative button of the delete confirmation. It does nothing itself; the
 * dialog's default dismissal closes it.
 */
package com.netease.apper;

import android.content.DialogInterface;

class ManageDeleteNegativeListener implements DialogInterface.OnClickListener {

    final ManageDeleteConfirmListener listener;

    ManageDeleteNegativeListener(ManageDeleteConfirmListener confirmListener){
        this.listener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //cancel, do nothing
        
    }
    
}
