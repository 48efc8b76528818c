/*
 * Toggles the wanted mark on the app detail page, in the same way as the installed toggle. A
 * button tagged "wanted" is cleared locally, PersonalCenter.updatePersonalField runs on a
 * background thread, and a toast follows. Otherwise an event is reported and the comment editor
 * opens in mode 4.
 */
package com.netease.apper;

import android.view.View;
import android.widget.Toast;

import com.netease.util.ExtraKeys;
import com.netease.util.EventStats;

class FinalAppPageWantClickListener implements View.OnClickListener {
	final FinalAppPageActivity activity;

	FinalAppPageWantClickListener(FinalAppPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.buttonLayout.getVisibility() != View.VISIBLE
				|| activity.detailTopPanel.getVisibility() != View.VISIBLE
				&& activity.errorPanel.getVisibility() != View.VISIBLE) {
			if (activity.wantButton.getTag() != null && activity.wantButton.getTag().toString().equals("wanted")) {
				activity.setWantState(false);
				new FinalAppPageWantThread(this, activity.preferences.getString("cookie", ""),
						(activity.detailInfoMap.get(ExtraKeys.SOFT_ID) == null ? "" : activity.detailInfoMap.get(ExtraKeys.SOFT_ID).toString())).start();
				Toast.makeText(activity, R.string.final_page_canceled, Toast.LENGTH_SHORT).show();
			} else {
				EventStats.reportEvent(activity, "appoperation", "我想要");
				activity.openCommentsEditor(4);
			}
		}
	}
}
