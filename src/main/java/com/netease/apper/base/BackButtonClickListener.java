/*
 * Click handler that sends the owning activity back through its app object's goBack.
 */
package com.netease.apper.base;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {

	final BaseActivity activity;

	BackButtonClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.app.goBack();
	}

}
