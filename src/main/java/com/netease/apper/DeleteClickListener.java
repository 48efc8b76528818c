/*
 * Asks for confirmation when a delete control is tapped, naming the item from the view's JSON tag.
 * The same view goes to DeleteConfirmListener for the positive button and DeleteCancelListener for
 * the negative one.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteClickListener implements View.OnClickListener {
	final ManageActivity activity;
	
	DeleteClickListener(ManageActivity _app) {
		activity = _app;
	}

	@Override
	public void onClick(final View view) {
		String deleteConfirmString = null;
		// The tag must be a JSONObject holding "name". If that lookup throws, the message stays
		// null and the dialog still opens with no text.
		try {
			JSONObject tag = (JSONObject)view.getTag();
			deleteConfirmString = String.format(activity.getResources().getString(R.string.delete_confirm), (String)tag.get("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(activity) 
		.setTitle("") 
		.setMessage(deleteConfirmString)
		.setPositiveButton(R.string.button_positive, new DeleteConfirmListener(this, view)) 
		.setNegativeButton(R.string.button_negative, new DeleteCancelListener(this)) 
		.show();
	}
}
