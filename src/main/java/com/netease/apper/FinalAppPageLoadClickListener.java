/*
 * Click handler that reloads the app detail page's data through reloadData; the clicked view is
 * ignored.
 */
package com.netease.apper;

import android.view.View;

class FinalAppPageLoadClickListener implements View.OnClickListener {
	final FinalAppPageActivity activity;
	
	FinalAppPageLoadClickListener(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
	}

	@Override
	public void onClick(View v) {
		activity.reloadData();		
	}

}
