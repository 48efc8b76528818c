/*
 * Back handler for the comment screen that checks for unsaved edits. It compares the current text
 * with activity.comments and, for most sources, the rating with activity.score, both filled when
 * the screen loaded. If anything differs, it asks for confirmation in a dialog whose buttons are
 * ExitDialogConfirmListener and ExitDialogCancelListener; otherwise it goes back at once.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CommentExitClickListener implements OnClickListener
{
    final FinalAppPageCommentsActivity activity;
    
    CommentExitClickListener(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        boolean hasCommented = false;
        
        String currentComment = activity.commentEdit.getText().toString();
        // Source 4 compares only the text; for example, a saved "good" against an edited "good!"
        // counts as a change.
        if (activity.source == 4)
        {
            hasCommented = !activity.comments.equals(currentComment);
        }
        else
        {
            hasCommented = (activity.ratingBar.getRating() != Float.parseFloat(activity.score) 
                    || !activity.comments.equals(currentComment));
        }
        
        if (hasCommented)
        {
            new AlertDialog.Builder(activity)
            .setTitle("")
            .setMessage(activity.getResources().getString(R.string.comments_page_exit_dialog_text))
            .setPositiveButton(R.string.button_positive, new ExitDialogConfirmListener(this))
            .setNegativeButton(R.string.button_negative, new ExitDialogCancelListener(this))
            .show();
        }
        else
        {
            activity.app.goBack();
        }
    }
}
