/*
 * Checks the login form when the button is pressed and starts the login on a background thread.
 * The network check comes first, then an empty username, then an empty password. Only when all
 * three pass is the progress dialog shown and LoginRequestThread started.
 */
package com.netease.apper;

import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.netease.util.NetUtils;

/** 登录 */
	class LoginButtonClickListener implements View.OnClickListener {
		
		final PersonalCenterLoginActivity activity;
		
		LoginButtonClickListener(PersonalCenterLoginActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View arg0) {
			if (NetUtils.isNetworkAvailable(activity)) {
				Editable username = activity.usernameEdit.getText();
				Editable password = activity.passwordEdit.getText();
				// Only an exactly empty field is rejected; a username made of spaces passes and is
				// sent as typed.
				if (username == null || username.toString().equals("")) {
					Toast.makeText(activity, R.string.username_cannot_empty, Toast.LENGTH_SHORT).show();
				} else if (password == null || password.toString().equals("")) {
					Toast.makeText(activity, R.string.password_cannot_empty, Toast.LENGTH_SHORT).show();
				} else {
					// 发起登录请求
					activity.progressDialog.setMessage(activity.getResources().getString(R.string.loginning));
					activity.progressDialog.setCancelable(true);
					activity.progressDialog.show();
					new Thread(new LoginRequestThread(activity)).start();
				}
			} else {
				// Without a network the login_timeout message is shown and no request is started.
				Toast.makeText(activity, R.string.login_timeout, Toast.LENGTH_SHORT).show();
			}
		}
	}
