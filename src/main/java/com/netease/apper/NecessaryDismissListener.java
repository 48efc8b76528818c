/*
 * Menu item that closes the popup, puts the list view into its loading state, and requests the
 * necessary list again with message code 1.
 */
package com.netease.apper;

import android.view.View;

/** 关闭菜单并重新加载列表 */
class NecessaryDismissListener implements View.OnClickListener {

	final SpecialNecessaryActivity owner;

	NecessaryDismissListener(SpecialNecessaryActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.menuPopup.dismiss();
		owner.necessaryListView.onLoadStart();
		owner.dataLoader.startNecessaryLoad(owner.handler, 1);
	}
	
}
