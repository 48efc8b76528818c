/*
 * Runs when the user confirms a delete. It shows a modal progress dialog that cannot be cancelled,
 * then schedules DeleteTaskRunnable to do the removal.
 */
package com.netease.apper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;
	final View view;
	
	DeleteConfirmListener(DeleteClickListener _app, View v) {
		parent = _app;
		view = v;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) { 
		parent.activity.progressDialog = ProgressDialog.show(parent.activity, "", 
				parent.activity.getResources().getString(R.string.deleting), true, false); 
		Handler handler = new Handler();
		// A Handler created here posts to this thread's looper. The 100 ms delay lets the progress
		// dialog draw before the removal work runs on the same thread.
		handler.postDelayed(new DeleteTaskRunnable(this), 100L);
	}
}
