/*
 * Opens the detail page for a tapped recommend row, copying fields from the row's data map, its
 * button label and its icon bitmap into the intent extras.
 */
package com.netease.apper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;

import com.netease.util.AppKeys;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.util.ApperLog;

/** 
 * Class: RecommendItemClickListener<br> 
 * Description: FINAL app-通用的项的点击事件 <br> 
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener{

	final RecommendActivity activity;
	
	RecommendItemClickListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// 首项与末项不响应
		int count = parent.getCount();
		// --count turns the total into the last index. With 10 rows only positions 1 to 8 respond,
		// and with 2 or fewer rows every row is first or last, so none responds.
		if(count <= 2 || position <= 0 || position >= --count) return;
		
		@SuppressWarnings("unchecked")
		HashMap<String,Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity,FinalAppPageActivity.class);
		ApperLog.logInfo("RecommendActivity map" + map.toString());
		// The status is the row's button label as it is shown when tapped.
		CharSequence status = ((Button)view.findViewById(R.id.recommend_list_item_button)).getText();
		intent.putExtra(com.netease.util.AppKeys.softStatus, status);
		// Missing map entries are sent as empty strings rather than null.
		intent.putExtra(AppKeys.packageName, map.get(AppKeys.packageName) == null ?"":map.get(AppKeys.packageName).toString());
		intent.putExtra(AppKeys.downloadUrl, map.get(AppKeys.downloadUrl) == null ?"":map.get(AppKeys.downloadUrl).toString());
		intent.putExtra(AppKeys.title, map.get(AppKeys.title) == null ?"":map.get(AppKeys.title).toString());
		ImageView imageView = (ImageView)view.findViewById(R.id.recommend_list_item_img);
		// The cast expects the row image to hold a bitmap drawable.
		BitmapDrawable bmpDraw = (BitmapDrawable) imageView.getDrawable();
		Bitmap bmp = bmpDraw.getBitmap();
		intent.putExtra(AppKeys.icon, bmp);
		// softid is read under the fetcher's title key, not the AppKeys title used above.
		intent.putExtra("softid", map.get(SoftwareListFetcher.title) == null ? "":map.get(SoftwareListFetcher.title).toString());
		activity.startActivity(intent);
	}
}
