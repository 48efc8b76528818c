/*
 * Scroll listener that requests the next page of comments once the list has been scrolled to its
 * last row.
 */
package com.netease.apper;

import android.view.View;
import android.widget.AbsListView;

class FinalAppPageAllCommentsScrollListener implements AbsListView.OnScrollListener {
	final FinalAppPageAllCommentsActivity activity;
	
	FinalAppPageAllCommentsScrollListener(FinalAppPageAllCommentsActivity allcomments) {
		this.activity = allcomments;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Goes on only when the last visible row is the last item and the list is not at the top:
		// first 5, visible 5, total 10 passes; first 0 never does.
		if (firstVisibleItem == 0 || (firstVisibleItem + visibleItemCount) != totalItemCount) {
			return;
		}

		// 滚动到底部时加载下一页
		if (activity.moreProgress.getVisibility() == View.GONE && !activity.isLastPage()) {
			activity.moreProgress.setVisibility(View.VISIBLE);
			activity.moreText.setText(R.string.more_loading);
			// The page counter advances before the request, and readLastComment runs before
			// lastSort and lastCommentId are read for it.
			activity.page = activity.page + 1;
			activity.readLastComment();
			String cookieValue = activity.preferences.getString("cookie", "");
			// The reply comes back as code 2, which the handler passes to handleMoreComments.
			activity.requestClient.requestComments(activity.handler,
					2,
					cookieValue, activity.softId, String.valueOf(activity.page),
					"10", activity.lastSort, activity.lastCommentId, 10);

		}				
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
