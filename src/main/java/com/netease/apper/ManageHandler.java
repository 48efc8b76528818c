/*
 * Applies results from background work to the manage screen on the handler's thread, chosen by
 * msg.what. Case 1 replaces the downloading and downloaded lists from a Bundle, and case 2
 * replaces installedApps from msg.obj and hides its loading view. Case 3 redraws progress bars and
 * percent labels from the application's progress map, keyed by autoid. Case 4 refills
 * installedApps after a package change without touching the loading view. The list cases also
 * update count text and notify adapters.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.netease.types.DownloadProgress;
import com.netease.util.NetUtils;
import com.netease.view.PercentTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

class ManageHandler extends Handler {
	final ManageActivity activity;
	
	ManageHandler(ManageActivity _app) {
		activity = _app;
	}
	
	@Override
	public void handleMessage(Message msg) {		
		super.handleMessage(msg);

		switch(msg.what) {
		case 1:
			// 更新下载列表
			Bundle bundle = msg.getData();
			ArrayList<HashMap<String, Object>> downloadingList_ = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("downloading_list");
			ArrayList<HashMap<String, Object>> downloadedList_ = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("downloaded_list");
	
			// The lists are cleared and refilled in place, so the same list objects stay in use by
			// the activity.
			activity.downloadingList.clear();
			activity.downloadingList.addAll(downloadingList_);
			activity.downloadedList.clear();
			activity.downloadedList.addAll(downloadedList_);
			
			activity.downloadList.hideLoading();
			activity.downloadingCountText.setText(String.format(activity.getResources().getString(R.string.downloading_with_count), activity.downloadingList.size()));
			activity.downloadedCountText.setText(String.format(activity.getResources().getString(R.string.downloaded_with_count), activity.downloadedList.size()));
			activity.downloadMergeAdapter.notifyDataSetChanged();
			
			break;
		case 2:
			// 更新已安装列表
			activity.installedApps.clear();
			activity.installedApps.addAll((ArrayList<HashMap<String, Object>>)msg.obj);
			activity.installedList.hideLoading();
			activity.updateBarText.setText(String.format(activity.getResources().getString(R.string.installed_with_count), activity.installedApps.size()));
			activity.installedMergeAdapter.notifyDataSetChanged();

			break;
		case 3:
			// 更新下载过程
			if(activity.downloadingAdapter != null) {
				Vector<ProgressBar> downloadingProgressBar_ = activity.downloadingAdapter.getProgressBars();
				Vector<PercentTextView> downloadingText_ = activity.downloadingAdapter.getPercentTextViews();
				for(int i=0; i<downloadingProgressBar_.size(); i++) {
					ProgressBar progressBar = downloadingProgressBar_.get(i);
					// Each bar's tag is its autoid as an Integer, the same key under which
					// DeleteTaskRunnable removes progress entries.
					int tag = (Integer)progressBar.getTag();
					DownloadProgress dp = (DownloadProgress)(activity.app.getProgressMap().get(tag));
					if(dp != null) {
						// The percent is downloaded*100/total in long arithmetic; 100L keeps large
						// byte counts from overflowing int. Example: 3,000,000 of 12,000,000 bytes
						// gives 25.
						progressBar.setProgress(Long.valueOf(dp.getDownloaded()*100L/dp.getTotal()).intValue());
					} else {
						progressBar.setProgress(0);
					}
				}
				
				// A label whose tag lacks autoid throws and ends this loop. Labels after it keep
				// their previous text.
				try {
					for(int i=0; i<downloadingText_.size(); i++) {
						PercentTextView percentTextView = downloadingText_.get(i);
						JSONObject tag = (JSONObject)percentTextView.getTag();
						int autoId = tag.getInt("autoid");
						DownloadProgress dp = (DownloadProgress)(activity.app.getProgressMap().get(autoId));
						if(dp != null) {
							percentTextView.setText(Long.valueOf(dp.getDownloaded()*100L/dp.getTotal())+"%(" + NetUtils.formatSize(dp.getDownloaded()) + "/" + NetUtils.formatSize(dp.getTotal()) + ")");
						} else {
							// With no progress entry, the label falls back to the dpercenttext
							// stored in its tag.
							percentTextView.setText(tag.getString("dpercenttext"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
			break;
		case 4:
			// 刷新已安装列表
			ArrayList<HashMap<String, Object>> installApps = (ArrayList<HashMap<String, Object>>)msg.obj;
			if(activity.installedApps != null){
				activity.installedApps.clear();
				activity.installedApps.addAll(installApps);
			}
			if(activity.updateBarText != null) {
				activity.updateBarText.setText(String.format(activity.getResources().getString(R.string.installed_with_count), activity.installedApps.size()));
			}
			if(activity.installedAdapter != null) {
				activity.installedAdapter.notifyDataSetChanged();
			}
			activity.installedMergeAdapter.notifyDataSetChanged();
			break;
		}
	}
}
