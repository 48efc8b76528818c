/*
 * Backs an app detail screen. The static helpers call the comment API from the shared ApiManager;
 * if a call throws, they log the message and return null. Each instance request method starts one
 * worker thread that calls a helper and posts the result to the caller's Handler under the given
 * what code. The instance holds the Context and the application object, and the threads read both
 * through their owner reference. Requests run concurrently, so replies can arrive in any order and
 * callers should tell them apart by what.
 */
package com.netease.appdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.widget.Button;
import android.widget.Toast;

import com.netease.apper.APP;
import com.netease.apper.R;
import com.netease.apper.api.ApiManager;
import com.netease.util.ApperLog;
import com.netease.util.EventStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDetailManager {

	/**
	 * Read by the worker threads for every helper call, and used by share() to start activities
	 * and show toasts.
	 */
	Context context;
	/**
	 * One shared ApiManager instance, fetched when the class loads; every static helper here goes
	 * through it.
	 */
	private static ApiManager dataManager = ApiManager.getInstance();
	/**
	 * Application object; the detail and score threads open its database for the local download
	 * record.
	 */
	APP app;

	/**
	 * Wraps each element under "gallery_img" and sets "gallery_video_img" to true only for the
	 * first. For example, three images give the flags true, false, false. A null or empty list
	 * gives an empty list, never null.
	 */
	public static ArrayList toGalleryList(ArrayList list) {
		ArrayList<HashMap> galleries = new ArrayList<HashMap>();
		if (list != null && list.size() != 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				HashMap map = new HashMap();
				map.put("gallery_img", list.get(i));
				if (i == 0) {
					map.put("gallery_video_img", true);
				} else {
					map.put("gallery_video_img", false);
				}
				galleries.add(map);
			}
		}
		return galleries;
	}

	/**
	 * Any exception from the API is logged by its message and the method returns null, so callers
	 * must null-check; the helpers below follow the same rule.
	 */
	public static HashMap getRecommendApps(Context context) {
		HashMap map = null;
		try {
			map = dataManager.getCommentApi(context).getRecommendApps();
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	/**
	 * ScoreThread calls this with its softwareId and then reads the ID key from the result.
	 */
	public static HashMap getAppInfo(Context context, String scheme) {
		HashMap map = null;
		try {
			map = dataManager.getCommentApi(context).getAppInfo(scheme);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	/**
	 * PostUpThread sends this result as "postUpMap".
	 */
	public static HashMap getScore(Context context, String scheme,
			String softwareId) {
		HashMap map = null;
		try {
			map = dataManager.getCommentApi(context).getScore(scheme, softwareId);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	/**
	 * MyCommentThread falls back to getMyScore when this returns null or has no "score" entry.
	 */
	public static HashMap getMyComment(Context context, String scheme, String rom,
			String softwareId) {
		HashMap map = null;
		try {
			map = dataManager.getCommentApi(context).getMyComment(scheme, rom, softwareId);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	/**
	 * Forwards all seven strings, unchanged and in the same order, to the comment API.
	 */
	public static HashMap postComment(Context context, String scheme, String rom, String resolution,
			String softwareId, String score, String u, String info) {
		HashMap map = null;
		try {
			map = dataManager.getCommentApi(context).postComment(scheme, rom, resolution, softwareId, score, u, info);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	/**
	 * Page travels as a string and limit as an int, straight through to the API.
	 */
	public static HashMap getComments(Context context, String scheme, String rom, String resolution,
			String softwareId, String originalId, String page, int limit) {
		HashMap map = null;
		try {
			map = dataManager.getCommentApi(context).getComments(scheme, rom, resolution, softwareId, originalId, page, limit);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	/**
	 * The cast requires the application to be an APP; any other application class throws
	 * ClassCastException here.
	 */
	public AppDetailManager(Context context) {
		this.context = context;
		this.app = (APP) this.context.getApplicationContext();
	}

	/**
	 * Matches operationState against five labels and sets that label as the button text, plus its
	 * background, text color and enabled flag. The downloading and installed labels disable the
	 * button; update, download and install leave it enabled. Any other string leaves the button as
	 * it was, and a null state throws NullPointerException because equals is called on it.
	 */
	public static void setButtonState(Button download, String operationState) {
		if (operationState.equals("下载中")) {
			download.setBackgroundResource(R.drawable.downloading_bg);
			download.setText("下载中");
			download.setTextColor(Color.rgb(137, 137, 137));
			download.setEnabled(false);
		} else if (operationState.equals("已安装")) {
			download.setBackgroundDrawable(null);
			download.setText("已安装");
			download.setTextColor(Color.rgb(79, 111, 21));
			download.setBackgroundResource(R.drawable.installed_bg);
			download.setEnabled(false);
		} else if (operationState.equals("更新")) {
			download.setBackgroundResource(R.drawable.download_button_selector);
			download.setText("更新");
			download.setTextColor(Color.rgb(255, 255, 255));
			download.setEnabled(true);
		} else if (operationState.equals("下载")) {
			download.setText("下载");
			download.setBackgroundResource(R.drawable.download_button_selector);
			download.setEnabled(true);
			download.setTextColor(Color.rgb(255, 255, 255));
		} else if (operationState.equals("安装")) {
			download.setBackgroundResource(R.drawable.download_installbtn_selector);
			download.setText("安装");
			download.setEnabled(true);
			download.setTextColor(Color.rgb(0, 0, 0));
		}
	}

	/**
	 * DetailThread calls this and sends the result as "appDetailInfoMap".
	 */
	public static HashMap getAppDetail(Context context, String scheme) {
		HashMap map = null;
		try {
			map = dataManager.getCommentApi(context).getAppDetail(scheme);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	/**
	 * Used only as the fallback when the user's comment map has no score.
	 */
	public static HashMap getMyScore(Context context, String scheme,
			String softwareId) {
		HashMap map = null;
		try {
			map = dataManager.getCommentApi(context).getMyScore(scheme, softwareId);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	/**
	 * Returns at once; the reply bundle carries "operationInfo".
	 */
	public void requestOperation(final Handler handler, int what, String scheme,
			String softwareId) {
		new OperationThread(this, scheme, softwareId, what, handler).start();
	}

	/**
	 * The reply carries "myCommentMap", plus "myScoreMap" when the comment has no score.
	 */
	public void requestMyComment(final Handler handler, int what,
			final String scheme, String rom, String softwareId) {
		new MyCommentThread(this, scheme, rom, softwareId, what, handler).start();
	}

	/**
	 * The reply bundles "appDetailInfoMap", "appDownloadInfoMap" and "operationInfo".
	 */
	public void requestAppDetail(final Handler handler, final int what,
			final String scheme, final String softwareId, final String resolution, final String rom,
			String schemesByPage, String page, final int limit) {
		new DetailThread(this, scheme, softwareId, what, handler).start();
	}

	/**
	 * The reply carries the server answer under "postCommentMap".
	 */
	public void requestPostComment(final Handler handler, final int what,
			final String scheme, final String rom, String resolution, String softwareId,
			final String schemesByPage, final String page, final String limit) {
		new PostCommentThread(this, scheme, rom, resolution, softwareId,
				schemesByPage, page, limit, what, handler).start();
	}

	/**
	 * Builds the message as name, a full-width comma, then description, and records a "share"
	 * event before dispatching. Only shareInt 4 and 5 do anything more; any other value records
	 * the event and stops.
	 */
	public void share(String softName, String description, int shareInt,
			List shareChannels) {
		String msg = softName + "，" + description;
		EventStats.reportEvent(context, "share", "share");
		switch (shareInt) {
		case 4:
			// Case 4 opens a view intent typed for the messaging app, with the message as
			// "sms_body".
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", msg);
			sendIntent.setType("vnd.android-dir/mms-sms");
			this.context.startActivity(sendIntent);
			break;

		case 5:
			// Case 5 needs a non-empty shareChannels list; otherwise it only shows the "email
			// client not configured" toast.
			if (shareChannels != null && shareChannels.size() > 0) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_title));
				// Html.fromHtml(...).toString() drops the anchor tags, so the mail text reads
				// name, comma, description in plain text.
				emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(softName
						+ "，<a href=\"" + description + "\">"
						+ description + "</a>").toString());
				// The chooser lets the user pick which mail app handles the intent.
				this.context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.select_email_client)));
			} else {
				Toast.makeText(context, R.string.email_client_not_config,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * The reply carries "postUpMap".
	 */
	public void upComment(final Handler handler, final int what,
			final String scheme, final String softwareId) {
		new PostUpThread(this, scheme, softwareId, what, handler).start();
	}

	/**
	 * Runs ScoreThread; the reply has the same three keys as requestAppDetail.
	 */
	public void requestAppInfo(final Handler handler, final int what,
			final String softwareId, String scheme, String rom, String resolution,
			String schemesByPage, String page, final int limit) {
		new ScoreThread(this, scheme, softwareId, what, handler).start();
	}

	/**
	 * The reply carries "commentsMap".
	 */
	public void requestComments(final Handler handler, final int what,
			final String scheme, final String rom, String resolution, String softwareId,
			String schemesByPage, String page, final int limit) {
		new CommentsThread(this, scheme, rom, resolution, softwareId, schemesByPage,
				page, limit, what, handler).start();
	}

	/**
	 * The reply carries "recommendAppsMap".
	 */
	public void requestRecommends(final Handler handler, final int what,
			String scheme, String rom, String resolution, String softwareId,
			String schemesByPage, String page, int limit) {
		new RecommendThread(this, what, handler).start();
	}

}
