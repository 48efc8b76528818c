/*
 * Applies ranking results to the app and game lists of the ranking activity. Codes 0 and 2 are
 * first or refreshed loads and replace the shown items. Codes 1 and 3 are more-page replies,
 * appended through the activity's appendItems, which returns the page number to keep. After each
 * case the footer with the more button stays while the page is below 4 and is removed once it
 * reaches 4. The message object is a list of item maps, emptied after use.
 */
package com.netease.apper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * Class: RankHandler<br> 
 * Description: 处理排行板的请求结果 <br> 
 */
class RankHandler extends Handler{

	final RankActivity activity;
	
	RankHandler(RankActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 对初始化或刷新及“更多”请求得到的数据进行处理
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:		//处理app排行板数据的初始化
			activity.appRankList.hideLoading();
		
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String,Object>> appMapList = (ArrayList<HashMap<String,Object>>)msg.obj;
			// A missing or empty first page shows the info view and returns early, leaving the old
			// items and the footer as they were.
			if (appMapList == null || appMapList.size() == 0) {
				activity.appLoadInfo.setVisibility(View.VISIBLE);
				return;
			}
			
			activity.appItems.clear();	//页面首次加载或刷新，一定要去除旧数据
			activity.appItems.addAll(appMapList);
			
			// The adapter can still be null here; the items are kept in the shared list either
			// way.
			if(activity.appAdapter != null) {
				activity.appAdapter.notifyDataSetChanged();
			}
			
			//未到达最大页数时显示尾部的更多按钮
			if (activity.appPage < 4) {
				// Pages 1 to 3 keep the footer. For example, a page of 4 removes it, so no fifth
				// page can be asked for.
				activity.addFooter(activity.appListView, activity.appFooter);
			} else {
				activity.removeFooter(activity.appListView, activity.appFooter);
			}
			
			// The maps were copied with addAll, so emptying the received list leaves the shown
			// items intact.
			appMapList.clear();
			break;
		case 1:		//app列表的更多数据处理
			activity.appMoreProgress.setVisibility(View.GONE);
			activity.appMoreButton.setText(activity.getResources().getString(R.string.more_button));
			
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String,Object>> resultAppList = (ArrayList<HashMap<String,Object>>)msg.obj;
			// The page is taken back from appendItems instead of keeping the value the more
			// listener set, and the returned value drives the footer check below.
			activity.appPage = activity.appendItems(resultAppList, activity.appItems, activity.appAdapter, activity.appPage, activity.appFooter);
			
			//未到达最大页数时显示尾部的更多按钮
			if (activity.appPage < 4) {
				activity.addFooter(activity.appListView, activity.appFooter);
			} else {
				activity.removeFooter(activity.appListView, activity.appFooter);
			}
			// Unlike the first-load cases, a null reply is not rejected up front, so it is only
			// emptied when present.
			if (resultAppList != null) {
				resultAppList.clear();
			}
			break;
		case 2:		//处理game排行板数据的初始化
			activity.gameRankList.hideLoading();
			
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String,Object>> gameMapList = (ArrayList<HashMap<String,Object>>)msg.obj;
			if (gameMapList == null || gameMapList.size() == 0) {
				activity.gameLoadInfo.setVisibility(View.VISIBLE);
				return;
			}
			
			activity.gameItems.clear();
			activity.gameItems.addAll(gameMapList);
			
			if(activity.gameAdapter != null) {
				activity.gameAdapter.notifyDataSetChanged();
			}
			//未到达最大页数时显示尾部的更多按钮
			if (activity.gamePage < 4) {
				// Same page rule as the app list: below 4 the more footer stays.
				activity.addFooter(activity.gameListView, activity.gameFooter);
			} else {
				activity.removeFooter(activity.gameListView, activity.gameFooter);
			}
			
			gameMapList.clear();
			break;
		case 3:		//game列表的更多数据处理
			activity.gameMoreProgress.setVisibility(View.GONE);
			activity.gameMoreButton.setText(activity.getResources().getString(R.string.more_button));
			
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String,Object>> result2GameList = (ArrayList<HashMap<String,Object>>)msg.obj;
			// As in case 1, the page kept is whatever appendItems returns.
			activity.gamePage = activity.appendItems(result2GameList, activity.gameItems, activity.gameAdapter, activity.gamePage, activity.gameFooter);
			
			//未到达最大页数时显示尾部的更多按钮
			if (activity.gamePage < 4) {
				activity.addFooter(activity.gameListView, activity.gameFooter);
			} else {
				activity.removeFooter(activity.gameListView, activity.gameFooter);
			}
			if (result2GameList != null) {
				result2GameList.clear();
			}
			break;
		default:
			break;
		}
	}

}
