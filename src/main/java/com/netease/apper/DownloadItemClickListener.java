/*
 * Toggles the inline control panel of a tapped download row and records its state in the row's map
 * under "linearlayout", "1" for open and "0" for closed. Opening one row marks every other map row
 * closed, refreshes both download adapters and lets NetUtils scroll if the row sits near the end.
 */
package com.netease.apper;

import android.view.View;
import android.widget.AdapterView;

import com.netease.util.NetUtils;

import java.util.HashMap;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	final ManageActivity activity;
	
	DownloadItemClickListener(ManageActivity _app) {
		activity = _app;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		// An item that is not a HashMap throws ClassCastException, which the catch-all below logs
		// and ignores.
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if(map != null) {
				View viewLayout = view.findViewById(R.id.downloadcontroller);
				if(viewLayout.getVisibility() == View.VISIBLE) {
					viewLayout.setVisibility(View.GONE);
					map.put("linearlayout", "0");
				} else {
					viewLayout.setVisibility(View.VISIBLE);
					map.put("linearlayout", "1");
					
					// Other rows are closed in their data, not their views. The adapter refreshes
					// below redraw them, so at most one panel stays open.
					int count = parent.getAdapter().getCount();
					for(int i=0; i< count; i++) {
						if(i != position) {
							Object obj2 = parent.getItemAtPosition(i);
							if(obj2 instanceof HashMap) {
								HashMap<String, Object> tmpMap = (HashMap<String, Object>) obj2;									
								tmpMap.put("linearlayout", "0");
							}
						}
					}		
					
					activity.downloadingAdapter.notifyDataSetChanged();
					activity.downloadedAdapter.notifyDataSetChanged();
					
					NetUtils.scrollIfNearEnd(activity.downloadListView, position);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
