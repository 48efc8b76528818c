package com.netease.apper.base;

import android.view.View;

/**
 * Back button of the tab screens: asks the application to close the page on top. The clicked
 * view is ignored.
 */
class ReloadClickListener implements View.OnClickListener {
	final BaseTabActivity activity;
	
	ReloadClickListener(BaseTabActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.app.goBack();
	}
}
