/*
 * Toggles the uninstall panel of a tapped installed-app row and keeps the row's "linearlayout"
 * code in step. Codes pair as "0"/"1" and "2"/"3", the odd value meaning open: opening adds one,
 * closing subtracts one, and other values stay as they are. Opening also closes every other open
 * row in the data, refreshes both installed adapters and may scroll the list.
 */
package com.netease.apper;

import android.view.View;
import android.widget.AdapterView;

import com.netease.util.NetUtils;

import java.util.HashMap;

class InstalledItemClickListener implements AdapterView.OnItemClickListener {
	final ManageActivity activity;
	
	InstalledItemClickListener(ManageActivity _app) {
		activity = _app;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		String tag = "";
		// A missing code becomes the empty string, which matches no branch, so the map is left
		// unchanged while the view still toggles.
		if(map.get("linearlayout") == null ) {
			tag = "";
		} else {
			tag = map.get("linearlayout").toString();
		}
		View uninstall = view.findViewById(R.id.installcontroller);
		if(uninstall.getVisibility() == View.VISIBLE) {
			uninstall.setVisibility(View.GONE);
			if(tag.equals("1")) {
				map.put("linearlayout", "0");
			} else if(tag.equals("3")) {
				map.put("linearlayout", "2");
			}
		} else {
			uninstall.setVisibility(View.VISIBLE);
			if(tag.equals("0")) {
				map.put("linearlayout", "1");
			} else if(tag.equals("2")) {
				map.put("linearlayout", "3");
			}
			
			int count = parent.getAdapter().getCount();
			for(int i=0; i< count; i++) {
				if(i != position) {
					Object obj = parent.getItemAtPosition(i);
					if(obj instanceof HashMap) {
						HashMap<String, Object> tmpMap = (HashMap<String, Object>) obj;		
						String tmpTag = "";
						if(tmpMap.get("linearlayout") == null) {
							tmpTag = "";
						} else {
							tmpTag = tmpMap.get("linearlayout").toString();
						}
						// Only open codes are lowered. For example, another row at "3" drops to
						// "2", while rows already at "0" or "2" keep their value.
						if(tmpTag.equals("1")) {
							tmpMap.put("linearlayout", "0");
						} else if(tmpTag.equals("3")) {
							tmpMap.put("linearlayout", "2");
						}
					}
				}
			}
			
			activity.installedAdapter.notifyDataSetChanged();
			activity.installedMergeAdapter.notifyDataSetChanged();
			
			NetUtils.scrollIfNearEnd(activity.installedListView, position);
		}
	}

}
