/*
 * Opens the detail page for a tapped topic list row. Unlike the necessary list, no row is skipped.
 * The row's HashMap supplies softid, name, version and size as strings, with missing values sent
 * as empty strings. The row view supplies the download button's text and the icon bitmap. All of
 * these go to FinalAppPageActivity.
 */
package com.netease.apper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.util.AppKeys;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.util.IntentKeys;

import java.util.HashMap;

/** 精品专题列表 */
class TopicItemClickListener implements AdapterView.OnItemClickListener {

	final SpecialTopicActivity owner;

	TopicItemClickListener(SpecialTopicActivity owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		HashMap<String, Object> clickedMap = (HashMap<String, Object>) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(owner, FinalAppPageActivity.class);
		// Here softid is read from the specialName key, whereas the necessary list reads
		// subjectAppId.
		intent.putExtra("softid", clickedMap
				.get(SoftwareListFetcher.specialName) == null ? ""
				: clickedMap.get(SoftwareListFetcher.specialName).toString());
		Button downButton = (Button) view
				.findViewById(R.id.detail_list_item_button);
		intent.putExtra(IntentKeys.BUTTON_TEXT, downButton.getText());
		intent.putExtra(AppKeys.NAME, clickedMap.get(AppKeys.NAME) == null ? ""
				: clickedMap.get(AppKeys.NAME).toString());
		intent.putExtra(AppKeys.VERSION, clickedMap.get(AppKeys.VERSION) == null ? ""
				: clickedMap.get(AppKeys.VERSION).toString());
		intent.putExtra(AppKeys.SIZE, clickedMap.get(AppKeys.SIZE) == null ? ""
				: clickedMap.get(AppKeys.SIZE).toString());
		Drawable drawable = ((ImageView) view
				.findViewById(R.id.detail_list_item_img)).getDrawable();
		// The cast requires the icon view to hold a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		intent.putExtra(AppKeys.ICON, bitmap);
		owner.startActivity(intent);
	}
	
}
