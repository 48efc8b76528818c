/*
 * Performs the blocking login call off the UI thread and hands the result back as a message with
 * what 0. On success it first fetches the bound-account info with the returned cookie, so the
 * message is only posted after both network calls finish.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Message;

import com.netease.binding.GetBindUserInfoThread;
import com.netease.util.HttpClient;

import java.util.HashMap;

class LoginRequestThread implements Runnable {
	
	final PersonalCenterLoginActivity activity;
	
	LoginRequestThread(PersonalCenterLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String username = activity.usernameEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		Message message = new Message();
		message.what = 0;
		Bundle bundle = new Bundle();
		// The result map goes into the bundle even when it is null; the receiver then finds no map
		// under "login_results".
		HashMap<String, Object> loginResults = HttpClient.login(username, password, activity);
		bundle.putSerializable("login_results", loginResults);
		
		// parseBoolean is true only for "true", in any letter case, so a missing status or a value
		// such as "1" counts as a failure.
		if(null!=loginResults && Boolean.parseBoolean(loginResults.get("login_status") == null ? 
				"false" : loginResults.get("login_status").toString())){
			String cookie = loginResults.get("login_cookie") == null ? "" 
					: loginResults.get("login_cookie").toString();
			GetBindUserInfoThread.fetchBindUserInfo(cookie,activity);
		}
		
		message.setData(bundle);
		activity.weiboLoginHandler.sendMessage(message);
	}
	
}
