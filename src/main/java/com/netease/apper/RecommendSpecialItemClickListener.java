/*
 * Opens a topic for a tapped special-list row, passing its id, title, introduction and url from
 * the row's map, with missing entries sent as empty strings.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import com.netease.util.AppKeys;
import com.netease.apper.api.SoftwareListFetcher;

/** 
 * Class: RecommendSpecialItemClickListener<br> 
 * Description: 专题项点击事件 <br> 
 */
class RecommendSpecialItemClickListener implements AdapterView.OnItemClickListener{

	final RecommendActivity activity;
	
	RecommendSpecialItemClickListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// Row 0 opens a different activity from every later row, so changing the list order
		// changes which entry gets that screen.
		if(position == 0) {
			intent = new Intent(activity, SpecialNecessaryActivity.class);
		}else {
			intent = new Intent(activity, SpecialTopicActivity.class);
		}
		@SuppressWarnings("unchecked")
		HashMap<String,Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		intent.putExtra("specialid", map.get(AppKeys.specialId) == null ?"":map.get(AppKeys.specialId).toString());
		intent.putExtra(AppKeys.title, map.get(AppKeys.title) == null ?"":map.get(AppKeys.title).toString());
		intent.putExtra(AppKeys.introduction, map.get("d") == null ?"":map.get("d").toString());
		// The specialurl extra is read under the fetcher's listDate key.
		intent.putExtra("specialurl", map.get(SoftwareListFetcher.listDate) == null ? "":map.get(SoftwareListFetcher.listDate).toString());
		activity.startActivity(intent);
	}
}
