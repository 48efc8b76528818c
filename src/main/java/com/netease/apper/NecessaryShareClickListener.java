/*
 * Builds a plain-text ACTION_SEND intent and shows it in a chooser. The subject and the chooser
 * title both use the ishare string. The text is the share message followed directly by the
 * activity's specialUrl, with no separator added.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

/** 必备推荐的分享按钮 */
class NecessaryShareClickListener implements View.OnClickListener {

	final SpecialNecessaryActivity owner;

	NecessaryShareClickListener(SpecialNecessaryActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		String shareMessage = owner.getResources().getString(
				R.string.share_necessary_message);
		Intent intentShare = new Intent(Intent.ACTION_SEND);
		intentShare.setType("text/plain");
		intentShare.putExtra(Intent.EXTRA_SUBJECT, owner.getResources()
				.getString(R.string.ishare));
		intentShare.putExtra(Intent.EXTRA_TEXT, shareMessage
				+ owner.specialUrl);
		owner.startActivity(Intent.createChooser(intentShare, owner
				.getResources().getString(R.string.ishare)));
	}
	
}
