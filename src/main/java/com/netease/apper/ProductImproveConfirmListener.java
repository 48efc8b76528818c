/*
 * Saves the checkbox state as the "agreed" preference and closes the dialog. commit writes
 * synchronously, so the value is stored before finish runs.
 */
package com.netease.apper;

import android.content.SharedPreferences;
import android.view.View;

class ProductImproveConfirmListener implements View.OnClickListener {

	final ProductImproveDialogActivity activity;
	
	ProductImproveConfirmListener(ProductImproveDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("agreed", activity.agreeCheck.isChecked());
		editor.commit();
		activity.finish();
	}
	
}
