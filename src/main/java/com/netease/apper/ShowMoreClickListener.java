/*
 * Loads the next page of the current personal center tab when "more" is pressed. It shows that
 * tab's spinner and loading text, works out the page to ask for, and starts a list task with the
 * handler that appends the reply. It then logs a "showmore" event carrying the tab's title.
 */
package com.netease.apper;

import android.view.View;

import com.netease.util.EventStats;

/** 加载更多事件监听 */
	class ShowMoreClickListener implements View.OnClickListener {
		
		final PersonalCenterActivity activity;
		
		ShowMoreClickListener(PersonalCenterActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			int currentTab = activity.tabHost.getCurrentTab();
			String cookie = activity.preferences3.getString("cookie", "");
			final int PAGE_SIZE = 25;
			String tabName = "";
			switch (currentTab) {
			case 0:
				activity.iHadMoreProgress.setVisibility(View.VISIBLE);
				activity.iHadMoreButton.setText(activity.getResources().getString(R.string.more_loading));
				tabName = activity.getResources().getString(R.string.i_had_tab);
				// The page is derived from the items already shown: with 50 items, 50 / 25 + 1
				// asks for page 3, and with 0 items it asks for page 1.
				activity.iHadPage = activity.iHadItems.size() / PAGE_SIZE + 1;
				// page is declared here and reused by the later cases, which is legal because the
				// switch cases share one scope; each case assigns it before use.
				String page = String.valueOf(activity.iHadPage);
				// The handler appends the reply to the list it was asked for (arg1).
				activity.dataRequester.startPersonalListTask(activity.resultHandler,
						0, 3, currentTab, page, "25",
						cookie, true);
				break;
			case 1:
				activity.iWantMoreProgress.setVisibility(View.VISIBLE);
				activity.iWantMoreButton.setText(activity.getResources().getString(R.string.more_loading));
				tabName = activity.getResources().getString(R.string.i_want_tab);
				activity.iWantPage = activity.iWantItems.size() / PAGE_SIZE + 1;
				page = String.valueOf(activity.iWantPage);
				activity.dataRequester.startPersonalListTask(activity.resultHandler,
						1, 3, currentTab, page, "25",
						cookie, true);
				break;
			case 2:
				activity.iCommentMoreProgress.setVisibility(View.VISIBLE);
				activity.iCommentMoreButton.setText(activity.getResources().getString(R.string.more_loading));
				tabName = activity.getResources().getString(R.string.i_comment_tab);
				// The comment tab increments its stored page counter instead of deriving the page
				// from the list size.
				activity.iCommentPage ++;
				page = String.valueOf(activity.iCommentPage);
				activity.dataRequester.startPersonalListTask(activity.resultHandler,
						2, 3, currentTab, page, "25",
						cookie, true);
				
				break;
			}
			// With a tab index outside 0 to 2, nothing is requested and the event carries an empty
			// tab name.
			EventStats.reportEvent(activity, "showmore", tabName);
			
		}
		
	}
