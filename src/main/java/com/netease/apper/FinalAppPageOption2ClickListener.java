/*
 * Opens the comment editor in mode 2, but only when buttonLayout is hidden or when both the top
 * panel and the error panel are hidden.
 */
package com.netease.apper;

import android.view.View;

class FinalAppPageOption2ClickListener implements View.OnClickListener {
	final FinalAppPageActivity activity;

	FinalAppPageOption2ClickListener(FinalAppPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.buttonLayout.getVisibility() != View.VISIBLE
				|| activity.detailTopPanel.getVisibility() != View.VISIBLE
				&& activity.errorPanel.getVisibility() != View.VISIBLE) {
			activity.openCommentsEditor(2);
		}
	}
}
