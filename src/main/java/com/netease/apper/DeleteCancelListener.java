/*
 * Cancel handler for the delete confirmation dialog. It takes no action, so the dialog simply
 * closes and nothing is deleted.
 */
package com.netease.apper;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;
	
	DeleteCancelListener(DeleteClickListener _app) {
		parent = _app;
	}
	
	public void onClick(DialogInterface dialog, int whichButton) { 
		/* User clicked Cancel */ 
	}
}
