/*
 * Confirm button of the update dialog: starts UpdateService with the u value that
 * UpdateCheckThread saved in mailSubject, passed as the url extra.
 */
package com.netease.apper;

import android.content.DialogInterface;
import android.content.Intent;

import com.netease.service.UpdateService;

/** 更新客户端 */
class UpdateResultConfirmListener implements DialogInterface.OnClickListener {

	final UpdateResultHandler owner;

	UpdateResultConfirmListener(UpdateResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner.owner, UpdateService.class);
		intent.putExtra("url", owner.owner.mailSubject);
		owner.owner.startService(intent);
	}

}
