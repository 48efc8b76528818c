/*
 * Performs the sign-out once it is confirmed, reaching the activity through the listener that
 * built the dialog.
 */
package com.netease.apper;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.netease.service.FlashPushService;

/** 注销确认对话框确认开始注销监听 */
	class SignOutConfirmListener implements DialogInterface.OnClickListener {
		
		final SignOutClickListener parent;
		
		SignOutConfirmListener(SignOutClickListener parent) {
			this.parent = parent;
		}
		
		/**
		 * 清空account、password和cookie，并停止推送服务
		 */
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// Each key gets its own commit, so the three writes are stored separately and
			// synchronously.
			parent.activity.preferences3.edit().putString("account", "").commit();
			parent.activity.preferences3.edit().putString("password", "").commit();
			parent.activity.preferences3.edit().putString("cookie", "").commit();
			// The anonymous info block replaces the user block. Then logout runs and the app flags
			// mark the user as logged out with no combine pending.
			parent.activity.anonymousUserInfoLayout.setVisibility(View.VISIBLE);
			parent.activity.userInfoLayout.setVisibility(View.GONE);
			parent.activity.logout();
			parent.activity.app.setLoggedOut(true);
			parent.activity.app.setNeedCombine(false);
			
			// The current tab is reloaded only after the preferences and flags have been reset.
			parent.activity.reloadTab(parent.activity.tabHost.getCurrentTab());
			
			Intent intent = new Intent(parent.activity, FlashPushService.class);
			parent.activity.stopService(intent);
			
		}
		
	}
