/*
 * Click handler that closes the menu popup, then reloads the detail page's data.
 */
package com.netease.apper;

import android.view.View;

class FinalAppPageDismissClickListener implements View.OnClickListener {
	final FinalAppPageActivity activity;

	FinalAppPageDismissClickListener(FinalAppPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuPopup.dismiss();
		activity.reloadData();
	}
}
