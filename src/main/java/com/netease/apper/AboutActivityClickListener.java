package com.netease.apper;

import android.view.View;

/**
 * Every click, from any view, goes to the About screen's app, which closes it.
 */
class AboutActivityClickListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutActivityClickListener(AboutActivity about) {
		this.activity = about;
	}
	
	@Override
    public void onClick(View v) {
        activity.app.goBack();
    }
}
