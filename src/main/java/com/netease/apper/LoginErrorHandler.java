/*
 * Runs on the handler's thread when a login error message arrives. It closes the progress dialog
 * and shows the text stored under "errorinfo" in the message data.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginErrorHandler extends Handler {

	final PersonalCenterLoginActivity activity;
	
	LoginErrorHandler(PersonalCenterLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The dialog may not exist yet, hence the null check.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		Bundle bundle = msg.getData();
		String info = bundle.getString("errorinfo");
		Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
	}
	
}
