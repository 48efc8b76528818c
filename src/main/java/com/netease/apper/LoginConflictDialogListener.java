/*
 * Handles the "don't combine" button of the conflict dialog. It logs the choice and loads the tab
 * with the stored position and action, without sending a combine request.
 */
package com.netease.apper;

import android.content.DialogInterface;

import com.netease.util.EventStats;

	/** 合并冲突对话框不合并监听 */
	class LoginConflictDialogListener implements DialogInterface.OnClickListener {
		
		final PersonalCenterActivity activity;
		final int position;
		final String action;
		
		LoginConflictDialogListener(PersonalCenterActivity activity, int position, String action) {
			this.activity = activity;
			this.position = position;
			this.action = action;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			EventStats.reportEvent(activity, "login", "不合并");
			
			// position and action are the values captured when the dialog was built.
			activity.loadTab(position, action);
			
		}
		
	}
