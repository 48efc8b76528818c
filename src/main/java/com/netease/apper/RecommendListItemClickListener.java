/*
 * Routes a tapped recommend entry by its st field. Values 1 and 2 open the app detail page from
 * the nested s object, 4 opens a topic page from the nested su object, 3 opens a web view on the u
 * value, and anything else does nothing. Any exception while building the intent, such as a
 * missing nested object, is caught and dropped, so the tap has no effect.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import org.json.JSONObject;

import com.netease.util.AppKeys;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.util.ApperLog;

/** 
 * Class: RecommendListItemClickListener<br> 
 * Description: 项的点击事件 <br> 
 */
class RecommendListItemClickListener implements AdapterView.OnItemClickListener{

	final RecommendActivity activity;
	
	RecommendListItemClickListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		HashMap<String,Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		
		Object stObj = map.get("st");
		try {
			String st = null;
			// st stays null when absent, and the constant-first equals calls let null match no
			// branch.
			if(stObj != null) st = stObj.toString();
			if ("1".equals(st)|| "2".equals(st)) {
				Intent intent = new Intent(activity, FinalAppPageActivity.class);
				ApperLog.logInfo("RecommendActivity map" + map.toString());
				JSONObject json = (JSONObject)map.get("s");
				// isNull guards each key, so absent or JSON-null values become empty strings
				// instead of getString throwing.
				intent.putExtra(AppKeys.packageName, json.isNull(AppKeys.packageName) ?"":json.getString(AppKeys.packageName));
				intent.putExtra(AppKeys.downloadUrl, json.isNull(AppKeys.downloadUrl) ?"":json.getString(AppKeys.downloadUrl));
				intent.putExtra(AppKeys.title, json.isNull(AppKeys.title) ?"":json.getString(AppKeys.title));
				intent.putExtra("softid", json.isNull(SoftwareListFetcher.title) ? "":json.getString(SoftwareListFetcher.title));
				activity.startActivity(intent);
				
			}else if ("4".equals(st)) {
				Intent intent = new Intent(activity, SpecialTopicActivity.class);
				JSONObject json = (JSONObject)map.get("su");
				// The topic page gets the same specialid, title and introduction extras as
				// RecommendSpecialItemClickListener sends, read here from the su object.
				intent.putExtra("specialid", json.isNull(AppKeys.specialId) ?"":json.getString(AppKeys.specialId));
				intent.putExtra(AppKeys.title, json.isNull(AppKeys.title) ?"":json.getString(AppKeys.title));
				intent.putExtra(AppKeys.introduction, json.isNull("d") ?"":json.getString("d").toString());
				activity.startActivity(intent);
			}
			else if("3".equals(st)) {
				Object objU = map.get("u");
				String url = null;
				// url stays null when u is missing, and the web view then receives a null extra.
				if(objU != null)url = map.get("u").toString();
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", url);
				// With this flag the web page is dropped from the task when the task is next
				// reset, for example when it is relaunched from the home screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				activity.startActivity(intent);
			}
			
		} catch (Exception e) {
		}
	}
}
