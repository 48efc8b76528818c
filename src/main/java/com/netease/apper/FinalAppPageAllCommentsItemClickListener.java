/*
 * Item-click listener bound to the all-comments screen; its onItemClick body is empty, so tapping
 * a list row runs no code here.
 */
package com.netease.apper;

import android.view.View;
import android.widget.AdapterView;

class FinalAppPageAllCommentsItemClickListener implements AdapterView.OnItemClickListener {
	final FinalAppPageAllCommentsActivity activity;
	
	FinalAppPageAllCommentsItemClickListener(FinalAppPageAllCommentsActivity allcomments) {
		this.activity = allcomments;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
