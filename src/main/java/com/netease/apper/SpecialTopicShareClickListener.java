/*
 * Shares the topic as plain text through the system chooser. The body is the formatted share
 * message with the title in quotes, followed directly by the topic URL with no separator. The
 * subject and the chooser title both use the ishare string.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

class SpecialTopicShareClickListener implements View.OnClickListener {
	final SpecialTopicActivity activity;

	SpecialTopicShareClickListener(SpecialTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String subject = String.format(activity.getResources().getString(R.string.share_subject_message),
				"\"" + activity.title + "\"");

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.ishare));
		intent.putExtra(Intent.EXTRA_TEXT, subject + activity.specialUrl);
		activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.ishare)));
	}
}
