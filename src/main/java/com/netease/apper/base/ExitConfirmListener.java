/*
 * When exit is confirmed, starts CloseService, runs ClearCacheThread with this listener as owner
 * so it can reach the activity, and then finishes the activity.
 */
package com.netease.apper.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.netease.service.CloseService;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final BaseTabActivity activity;
	
	ExitConfirmListener(BaseTabActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity,CloseService.class);
		activity.startService(intent);
		new ClearCacheThread(this).start();
		activity.finish();
	}
}
