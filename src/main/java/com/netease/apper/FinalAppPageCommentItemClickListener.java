/*
 * Comment list click handler on the app detail page that opens the full comments screen for the
 * current app, passing its soft id, version and soft type.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.util.AppKeys;

class FinalAppPageCommentItemClickListener implements AdapterView.OnItemClickListener {
	final FinalAppPageActivity activity;
	
	FinalAppPageCommentItemClickListener(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index,
			long arg3) {
		// Row 0 is skipped, so tapping it opens nothing.
		if (index == 0) {
			return;
		}
		// A missing version entry becomes an empty string instead of a null extra.
		String versionCode = activity.detailInfoMap.get(
				AppKeys.VERSION) == null ? ""
				: activity.detailInfoMap.get(
						AppKeys.VERSION)
						.toString();
		Intent intent = new Intent(activity,
				FinalAppPageAllCommentsActivity.class);
		intent.putExtra("softid", activity.softId);
		intent.putExtra("version", versionCode);
		intent.putExtra("softtype", activity.softType);
		// Started for result with request code 3.
		activity.startActivityForResult(intent, 3);
	}

}
