/*
 * Cancel button of the new-version dialog; it does nothing, so no download starts.
 */
package com.netease.apper;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class UpdateDialogCancelListener implements OnClickListener
{
    final UpdateDialogHandler owner;
    
    UpdateDialogCancelListener(UpdateDialogHandler owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
