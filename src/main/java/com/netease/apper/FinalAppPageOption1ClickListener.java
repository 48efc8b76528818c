/*
 * Opens the comment editor in mode 1 on every tap, without the visibility checks that the other
 * options make.
 */
package com.netease.apper;

import android.view.View;

class FinalAppPageOption1ClickListener implements View.OnClickListener {
	final FinalAppPageActivity activity;

	FinalAppPageOption1ClickListener(FinalAppPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCommentsEditor(1);
	}
}
