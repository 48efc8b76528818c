/*
 * Click handler for a comment's button whose tag holds that comment's JSON: it reads the comment
 * id and the stored cookie, then either sends the user to the login screen or sends the upComment
 * request.
 */
package com.netease.apper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

class FinalAppPageAllCommentsReplyListener implements View.OnClickListener {
	final FinalAppPageAllCommentsActivity activity;

	FinalAppPageAllCommentsReplyListener(FinalAppPageAllCommentsActivity allcomments) {
		this.activity = allcomments;
	}

	@Override
	public void onClick(View v) {
		JSONObject item = null;
		try {
			// A missing id throws JSONException, which is only printed; a tag that is not a
			// JSONObject throws ClassCastException, which this catch does not handle.
			item = (JSONObject) v.getTag();
			String comId = item.getString("id");
			String cookieValue = activity.preferences.getString("cookie", "");
			activity.postCommentButton = (Button)v;
			// 未登录时先跳转登录页
			if (cookieValue.equals("")) {
				// An empty cookie counts as logged out: type 6, the comment id and the version go
				// to the login screen, started for result with request code 1.
				Intent intent = new Intent(activity,
						PersonalCenterLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 6);
				bundle.putString("comid", comId);
				bundle.putString("version", activity.version);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1);
			}
			else {
				// The dialog shown here is dismissed by the handler when the code-3 reply arrives.
				activity.progressDialog.show();
				activity.requestClient.upComment(activity.handler, 3, cookieValue, comId);
			}
		}
	catch (JSONException e) {
    	e.printStackTrace();
    }

	}

}
