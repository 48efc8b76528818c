/*
 * Dialog button listener that finishes the comments activity for any button pressed, since the
 * which argument is ignored.
 */
package com.netease.apper;

import android.content.DialogInterface;

class FinalAppPageCommentsFinishListener implements DialogInterface.OnClickListener {
	final FinalAppPageCommentsActivity activity;
	
	FinalAppPageCommentsFinishListener(FinalAppPageCommentsActivity comments) {
		this.activity = comments;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
