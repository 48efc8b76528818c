/*
 * Handles the two replies of the login flow on the handler's thread: what 0 carries the login
 * result map, and what 1 the user info loaded afterwards. A successful login saves the result and
 * starts the user-info fetch. That fetch's reply then saves the info, navigates on, calls
 * startFlashPush and closes the login screen.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

class LoginResultHandler extends Handler {

	final PersonalCenterLoginActivity activity;
	
	LoginResultHandler(PersonalCenterLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		switch (msg.what) {
		case 0: {
			Bundle bundle = msg.getData();
			HashMap<String, Object> loginResult = (HashMap<String, Object>) bundle.get("login_results");
			// A null result becomes an empty map, so it falls into the failure branch with status
			// "false".
			if (loginResult == null) {
				loginResult = new HashMap<String, Object>();
			}
			String isSuccess = loginResult.get("login_status") == null ? "false" : loginResult.get("login_status").toString();
			if (Boolean.parseBoolean(isSuccess)) {
				// fetchUserInfo receives the cookie that saveLoginResult returns, so the save has
				// to run first.
				String cookie = activity.saveLoginResult(loginResult);
				Toast.makeText(activity, R.string.login_suceeded, Toast.LENGTH_SHORT).show();
				activity.fetchUserInfo(cookie);
			} else {
				activity.showLoginError(loginResult);
			}
			break;
		}
		case 1: {
			Bundle bundle = msg.getData();
			activity.saveUserInfo(bundle);
			activity.navigateAfterLogin();
			activity.startFlashPush();
			// finish runs last, after the info is saved and the next screen has been started.
			activity.finish();
			break;
		}

		default:
			break;
		}
	}
	
}
