package com.netease.apper;

import android.content.DialogInterface;

/**
 * Negative button of the delete dialog. The dialog closes on its own and nothing is deleted.
 */
class DeleteCancelListener2 implements DialogInterface.OnClickListener {

    final ManageDeleteConfirmListener listener;

    DeleteCancelListener2(ManageDeleteConfirmListener confirmListener){
        this.listener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //cancel, do nothing
        
    }
    
}
