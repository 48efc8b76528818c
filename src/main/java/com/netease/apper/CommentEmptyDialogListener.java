/*
 * Dialog button listener tied to the comments activity; its click takes no action of its own, so
 * the dialog's own button handling is the only effect.
 */
package com.netease.apper;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CommentEmptyDialogListener implements OnClickListener
{
    final FinalAppPageCommentsActivity activity;
    
    CommentEmptyDialogListener(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
