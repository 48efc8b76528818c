/*
 * Cancel button of the unsaved-comment exit dialog; it takes no action, so the user stays on the
 * comment screen.
 */
package com.netease.apper;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ExitDialogCancelListener implements OnClickListener
{
    final CommentExitClickListener owner;
    
    ExitDialogCancelListener(CommentExitClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
