/*
 * Click handler for one recommended app icon that opens another detail page for that app, passing
 * its ids, type, name and icon URL.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

import com.netease.util.AppKeys;
import com.netease.util.IntentKeys;

import java.util.Map;

class FinalAppPageRecommendClickListener implements View.OnClickListener {

	final FinalAppPageActivity activity;

	private int row;
	private int column;

	public FinalAppPageRecommendClickListener(FinalAppPageActivity finalpage, int row, int column) {

		this.activity = finalpage;
		
		this.row = row;
		this.column = column;
	}

	@Override
	public void onClick(View v) {
		// row is the pager page and column the slot in it; with five per page, row 2 column 3
		// reads index 13, the same entry the adapter used for that slot.
		Map<String, Object> app = (Map<String, Object>) activity.recommendApps.get(row * 5 + column);
		Intent detail = new Intent(activity, FinalAppPageActivity.class);
		// Each extra is read with toString, so any missing key throws NullPointerException before
		// the page opens.
		detail.putExtra("softid", app.get("softid")
				.toString());
		detail.putExtra(IntentKeys.DETAIL_KEY, app.get(IntentKeys.DETAIL_KEY)
				.toString());
		detail.putExtra(AppKeys.SOFT_EXTRA_INFO, (String) app
				.get(AppKeys.SOFT_EXTRA_INFO).toString());
		detail.putExtra(AppKeys.SOFT_TYPE, app.get(AppKeys.SOFT_TYPE).toString());
		detail.putExtra(AppKeys.SOFT_NAME, app.get(AppKeys.SOFT_NAME).toString());
		detail.putExtra(AppKeys.ICON_URL, app.get(AppKeys.ICON_URL).toString());
		detail.putExtra("recommend_control", false);
		activity.startActivity(detail);
	}
}
