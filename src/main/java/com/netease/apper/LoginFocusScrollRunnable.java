/*
 * Scrolls the login form to its bottom and moves focus to the username field, but does nothing
 * while the password field has focus.
 */
package com.netease.apper;

import android.view.View;
import android.widget.ScrollView;

	/** 登录时往下滚动 */
	class LoginFocusScrollRunnable implements Runnable {
		
		final PersonalCenterLoginActivity activity;
		
		LoginFocusScrollRunnable(PersonalCenterLoginActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void run() {
			if (!(activity.findViewById(R.id.login_password).isFocused())){
				ScrollView scrollView = (ScrollView) (activity.findViewById(R.id.login_scrollview));
				// fullScroll(FOCUS_DOWN) jumps to the bottom of the ScrollView's content.
				scrollView.fullScroll(View.FOCUS_DOWN);
				activity.findViewById(R.id.login_username).requestFocus();
			}
		}
		
	};
