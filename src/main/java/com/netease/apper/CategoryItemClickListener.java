/*
 * Opens the category detail screen for a tapped item, passing the item's id and name as extras,
 * and logs the name as a "category" event.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.netease.apper.api.SoftwareApi;
import com.netease.util.EventStats;

import java.util.HashMap;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	final CategoryActivity activity;
	
	CategoryItemClickListener(CategoryActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, CategoryDetailActivity.class);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) parent.getAdapter().getItem(position);
		EventStats.reportEvent(activity, "category", map.get(SoftwareApi.KEY_NAME) == null ? "" : map.get(SoftwareApi.KEY_NAME).toString());
		// A missing id or name is passed as an empty string rather than null, so both extras are
		// always present on the intent.
		intent.putExtra(SoftwareApi.KEY_ID, map.get(SoftwareApi.KEY_ID) == null ? "" : map.get(SoftwareApi.KEY_ID).toString());
		intent.putExtra(SoftwareApi.KEY_NAME, map.get(SoftwareApi.KEY_NAME) == null ? "" : map.get(SoftwareApi.KEY_NAME).toString());
		activity.startActivity(intent);
	}
	
};
