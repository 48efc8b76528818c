/*
 * Opens the quiet-period dialog when its preference is clicked. It inflates the time-picker layout
 * and lets SettingPushActivity bind its start and end pickers to it before the dialog exists. The
 * dialog's confirm button, cancel button and key listener all toggle mShowing by reflection to
 * decide whether it closes. The key listener is attached after show().
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.Preference;
import android.view.View;

/** 安静时间点击监听 */
class QuietPeriodClickListener implements Preference.OnPreferenceClickListener {

	final SettingPushActivity owner;

	QuietPeriodClickListener(SettingPushActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		View contentView = owner.getLayoutInflater().inflate(
				R.layout.timepicker, null);
		owner.bindTimePickers(contentView);// 绑定
		Dialog timeSetDialog = new AlertDialog.Builder(owner).setIcon(
				R.drawable.ic_dialog_time).setTitle(R.string.push_period)
				.setView(contentView).setPositiveButton(R.string.btn_positive,
						new QuietPeriodConfirmListener(this)).setNegativeButton(
						R.string.btn_negative, new QuietPeriodCancelListener(this)).create();
		timeSetDialog.show();
		timeSetDialog.setOnKeyListener(new QuietPeriodKeyListener(this));// back
																		// key不能返回
		return false;
	}

}
