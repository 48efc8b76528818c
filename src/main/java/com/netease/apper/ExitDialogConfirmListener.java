/*
 * Confirm button of the unsaved-comment exit dialog; it leaves the screen through the app's goBack
 * without posting the edits.
 */
package com.netease.apper;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ExitDialogConfirmListener implements OnClickListener
{
    final CommentExitClickListener owner;
    
    ExitDialogConfirmListener(CommentExitClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.activity.app.goBack();
    }
}
