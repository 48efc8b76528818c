/*
 * Handles a share-login result broadcast. It dismisses any progress dialog, sets busy, clears
 * every account's loading flag and re-enables the list.
 */
package com.netease.apper.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.db.ShareAccountHelper;

class ShareResultReceiver extends BroadcastReceiver {
	final BaseShareAccountActivity activity;
	
	ShareResultReceiver(BaseShareAccountActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
		activity.busy = true;
		
		String action = intent.getAction();
		int type = intent.getIntExtra("type",0);
		
		ShareAccountHelper.setAllBindLoading(activity.activity, 0);
		activity.enableList();
		// SHARE_ACTION_OK passes st, code and type (each defaulting to 0 or null) to
		// showBindResult and the intent to onShareResult; any other action, or none, shows a bind
		// failure.
		if(action != null && action.equals("SHARE_ACTION_OK")){
			String code = intent.getStringExtra("code");
			int st = intent.getIntExtra("st", 0);
			activity.showBindResult(st, code ,type);
			activity.onShareResult(intent);
		}else{
			activity.showBindFailure();
		}
	}
}
