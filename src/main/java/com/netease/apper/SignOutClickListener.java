/*
 * Asks for confirmation before signing out. Only the positive button acts, through
 * SignOutConfirmListener, which reaches the activity via this listener; the negative button just
 * closes the dialog.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.view.View;

/** 注销 */
	class SignOutClickListener implements View.OnClickListener {
		
		final PersonalCenterActivity activity;
		
		SignOutClickListener(PersonalCenterActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(activity).setTitle(R.string.sign_out_dialog_title).setMessage(
					R.string.sign_out_dialog_message).setPositiveButton(R.string.btn_positive,
					new SignOutConfirmListener(SignOutClickListener.this)).setNegativeButton(
					R.string.button_negative, null).create().show();
		}
	}
