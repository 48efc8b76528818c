/*
 * Launches the app named by packageName in the view's tag, which is parsed as JSON from its string
 * form. The cannot-open toast appears when the tag cannot be parsed or the package has no launch
 * intent.
 */
package com.netease.apper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.netease.util.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OpenAppClickListener implements View.OnClickListener {
	final ManageActivity activity;
	
	OpenAppClickListener(ManageActivity _app) {
		activity = _app;
	}

	@Override
	public void onClick(View view) {
		try {
			Object tag = view.getTag();
			JSONObject json = FormatUtils.parseJsonObject(tag.toString());
			
			String packageName = (String)json.get("packageName");
			
			PackageManager packageManager = activity.getPackageManager();
			// getLaunchIntentForPackage returns null for a package that is not installed or has no
			// launcher activity.
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			if(intent == null){
				Toast.makeText(activity, R.string.app_cannot_opened, Toast.LENGTH_SHORT).show();
			} else {
				activity.startActivity(intent);
			}
		} catch (JSONException e) {
			Toast.makeText(activity, R.string.app_cannot_opened, Toast.LENGTH_SHORT).show();
		}
	}
}
