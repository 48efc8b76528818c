/*
 * Click handler that opens the detail page's share dialog on each tap.
 */
package com.netease.apper;

import android.view.View;

class FinalAppPageActionClickListener implements View.OnClickListener {
	final FinalAppPageActivity activity;

	FinalAppPageActionClickListener(FinalAppPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showShareDialog();
	}
}
