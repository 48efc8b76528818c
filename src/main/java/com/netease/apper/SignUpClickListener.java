/*
 * Opens the sign-up screen from the login screen; the login activity is not finished and stays
 * beneath it.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

class SignUpClickListener implements View.OnClickListener {

	final PersonalCenterLoginActivity activity;
	
	SignUpClickListener(PersonalCenterLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity, PersonalCenterSignUpActivity.class);
		activity.startActivity(intent);
	}
	
}
