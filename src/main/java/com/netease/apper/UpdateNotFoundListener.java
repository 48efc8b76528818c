/*
 * Button of the no-update dialog; it does nothing beyond the dialog's default close on click.
 */
package com.netease.apper;

import android.content.DialogInterface;

/** 没有新版客户端 */
class UpdateNotFoundListener implements DialogInterface.OnClickListener{

	final UpdateResultHandler owner;

	UpdateNotFoundListener(UpdateResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
	
}
