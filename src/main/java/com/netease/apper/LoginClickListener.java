package com.netease.apper;

import android.content.Intent;
import android.view.View;

/**
 * The personal center's login button. The login page gets no extras, so after logging in it only
 * closes and the personal center reloads on its own.
 */
class LoginClickListener implements View.OnClickListener {

	final PersonalCenterActivity activity;

	LoginClickListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PersonalCenterLoginActivity.class);
		activity.startActivity(intent);
	}
}
