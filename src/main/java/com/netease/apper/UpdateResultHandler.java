/*
 * Shows the result of UpdateCheckThread on the handler's thread, always closing the progress
 * dialog first. what 1 opens a dialog with the update text and confirm and cancel buttons, where
 * confirm starts UpdateService. what 2 opens a dialog saying no update was found. Any other code
 * only closes the progress dialog.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class UpdateResultHandler extends Handler {

	final SettingActivity owner;

	UpdateResultHandler(SettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.progressDialog.dismiss();
		switch (msg.what) {
		case 1:// 检测到新版本
			final String updateMessage = msg.obj.toString();
			new AlertDialog.Builder(owner)
					.setTitle(R.string.update_dialog_title)
					.setMessage(updateMessage)
					.setPositiveButton(R.string.button_positive,
							new UpdateResultConfirmListener(this))
					.setNegativeButton(R.string.button_negative,
							new UpdateCancelListener(this)).show();
			break;
		case 2:// 没有新版本
			new AlertDialog.Builder(owner)
					.setTitle(R.string.update_not_find)
					.setPositiveButton(R.string.button_positive,
							new UpdateNotFoundListener(this)).show();

		}
	}

}
