package com.netease.apper.base;

import android.view.View;

/**
 * Click handler that asks the application to reload. The clicked view is ignored.
 */
class ReloadClickListener implements View.OnClickListener {
	final BaseTabActivity activity;
	
	ReloadClickListener(BaseTabActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.app.reload();
	}
}
