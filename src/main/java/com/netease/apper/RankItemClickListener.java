/*
 * Opens the detail page for a tapped ranking row. It builds the intent from the row's data map and
 * from its current button text and icon bitmap.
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
import com.netease.apper.api.TopDownloadApi;

/** 
 * Class: RankItemClickListener<br> 
 * Description: 项的点击事件 <br> 
 */
class RankItemClickListener implements AdapterView.OnItemClickListener{

	final RankActivity activity;
	
	RankItemClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		HashMap<String,Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity,FinalAppPageActivity.class);
		// The status comes from the row's button label, so the detail page gets what the row shows
		// at the moment of the tap.
		CharSequence status = ((Button)view.findViewById(R.id.detail_list_item_button)).getText();
		intent.putExtra(com.netease.util.AppKeys.softStatus, status);
		// Missing map entries are sent as empty strings rather than null.
		intent.putExtra(AppKeys.packageName, map.get(AppKeys.packageName) == null ?"":map.get(AppKeys.packageName).toString());
		intent.putExtra(AppKeys.downloadUrl, map.get(AppKeys.downloadUrl) == null ?"":map.get(AppKeys.downloadUrl).toString());
		Object title = map.get(AppKeys.title);
		String softTitle = title == null?"":title.toString();
		// 去掉标题前的排名序号
		String numStr = String.valueOf(position+1)+".";
		// Titles may carry the rank prefix. At position 2 the prefix is "3.", so "3.Foo" becomes
		// "Foo", while a title without that exact prefix is kept whole.
		if (softTitle.startsWith(numStr)) {
			softTitle = softTitle.substring(numStr.length());
		}
		intent.putExtra(AppKeys.title, softTitle);
		ImageView imageView = (ImageView)view.findViewById(R.id.detail_list_item_img);
		// The icon is taken from the row's image view, and this cast expects a bitmap drawable
		// there.
		BitmapDrawable bmpDraw = (BitmapDrawable) imageView.getDrawable();
		Bitmap bmp = bmpDraw.getBitmap();
		intent.putExtra(AppKeys.icon, bmp);
		// The softid extra is read under the ranking api's keyTopName key.
		intent.putExtra("softid", map.get(TopDownloadApi.keyTopName) == null ? "":map.get(TopDownloadApi.keyTopName).toString());
		activity.startActivity(intent);
	}
}
