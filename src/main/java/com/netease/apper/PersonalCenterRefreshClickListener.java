/*
 * Runs the activity's image downloader setup again when the refresh view is clicked; the clicked
 * view itself is not used.
 */
package com.netease.apper;

import android.view.View;

	class PersonalCenterRefreshClickListener implements View.OnClickListener {
		
		final PersonalCenterActivity activity;
		
		PersonalCenterRefreshClickListener(PersonalCenterActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View arg0) {
			activity.initImageDownloader();
		}
		
	};
