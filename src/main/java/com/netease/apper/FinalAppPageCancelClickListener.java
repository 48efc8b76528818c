/*
 * Toggles the installed mark on the app detail page. When the button is tagged "had", it clears
 * the mark locally, runs PersonalCenter.removePersonalField on a background thread and shows a
 * toast. Otherwise it reports an event and opens the comment editor in mode 3.
 */
package com.netease.apper;

import android.view.View;
import android.widget.Toast;

import com.netease.util.ExtraKeys;
import com.netease.util.EventStats;

class FinalAppPageCancelClickListener implements View.OnClickListener {
	final FinalAppPageActivity activity;

	FinalAppPageCancelClickListener(FinalAppPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Java binds && tighter than ||, so a tap acts when buttonLayout is hidden, or when the
		// top panel and the error panel are both hidden.
		if (activity.buttonLayout.getVisibility() != View.VISIBLE
				|| activity.detailTopPanel.getVisibility() != View.VISIBLE
				&& activity.errorPanel.getVisibility() != View.VISIBLE) {
			Object tag = activity.haveButton.getTag();
			String cookie = activity.preferences.getString("cookie", "");
			String softId = (activity.detailInfoMap.get(ExtraKeys.SOFT_ID) == null ? "" : activity.detailInfoMap.get(ExtraKeys.SOFT_ID).toString());
			if (tag != null && tag.toString().equals("had")) {
				activity.setHaveState(false);
				new FinalAppPageCancelThread(this, cookie, softId).start();
				Toast.makeText(activity, R.string.final_page_canceled, Toast.LENGTH_SHORT).show();
			} else {
				EventStats.reportEvent(activity, "appoperation", "我装过");
				activity.openCommentsEditor(3);
			}
		}
	}
}
