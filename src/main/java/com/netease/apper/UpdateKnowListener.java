package com.netease.apper;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class UpdateKnowListener implements OnClickListener
{
    final UpdateDialogHandler owner;
    
    UpdateKnowListener(UpdateDialogHandler owner)
    {
        this.owner = owner;
    }
    
    /**
     * Only acknowledges the notes. The dialog closes on its own.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
