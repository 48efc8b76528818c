/*
 * Negative button of the update dialog; it does nothing, so the dialog only closes through its
 * default button handling.
 */
package com.netease.apper;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {

	final UpdateResultHandler owner;

	UpdateCancelListener(UpdateResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
