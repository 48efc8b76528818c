/*
 * Reloads the personal center tab on every tab change, using the tab host's current index rather
 * than the tabId string passed in.
 */
package com.netease.apper;

import android.widget.TabHost;

	class PersonalCenterTabChangeListener implements TabHost.OnTabChangeListener {
		
		final PersonalCenterActivity activity;
		
		PersonalCenterTabChangeListener(PersonalCenterActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onTabChanged(String tabId) {
			activity.reloadTab(activity.tabHost.getCurrentTab());
		}
		
	}
