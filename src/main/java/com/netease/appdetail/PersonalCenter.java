/*
 * Wraps the personal-center calls of the update API as static methods, and starts threads that run
 * some of them and post the results to a Handler. Every static call catches any exception and logs
 * its message. The int calls then return -1 and the map calls return null, so those values also
 * mean failure. The start methods pass this object so each task can read its context when it runs.
 */
package com.netease.appdetail;

import android.content.Context;
import android.os.Handler;

import com.netease.apper.api.ApiManager;
import com.netease.util.ApperLog;

import java.util.HashMap;

public class PersonalCenter {
	Context context;

	public PersonalCenter(Context context) {
		this.context = context;
	}

	private static ApiManager manager = ApiManager.getInstance();

	public static int updatePersonalField(Context context, String username,
			String userSecret) {
		// -1 stays when the call throws, so a caller cannot tell a thrown error from an API that
		// itself returns -1.
		int tack = -1;
		try {
			tack = manager.getUpdateApi(context).updatePersonalField(username, userSecret);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return tack;
	}

	public static int updatePersonalFields(Context context, String username,
			String[] ids) {
		int tack = -1;
		try {
			tack = manager.getUpdateApi(context).updatePersonalFields(username, ids);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return tack;
	}

	public static HashMap getPersonalInfo(Context context, String username) {
		// null stays when the call throws; the same rule holds for every map-returning method
		// here.
		HashMap map = null;
		try {
			map = manager.getUpdateApi(context).getPersonalInfo(username);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	public static HashMap queryFavoriteList(Context context, String userId,
			String offset, String count) {
		HashMap map = null;
		try {
			map = manager.getUpdateApi(context).queryFavoriteList(userId, offset, count);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	public static int removePersonalField(Context context, String userId,
			String softId) {
		int tack = -1;
		try {
			tack = manager.getUpdateApi(context).removePersonalField(userId, softId);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return tack;
	}

	public static HashMap getCombinedInfo(Context context, String userSecret) {
		HashMap map = null;
		try {
			map = manager.getUpdateApi(context).getCombinedInfo(userSecret);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	public static HashMap queryDownloadList(Context context, String fromId,
			String limit, String userSecret) {
		HashMap map = null;
		try {
			map = manager.getUpdateApi(context).queryDownloadList(fromId, limit, userSecret);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	public static HashMap queryPersonalRecord(Context context,
			String username, String userSecret) {
		HashMap map = null;
		try {
			map = manager.getUpdateApi(context)
					.queryPersonalRecord(username, userSecret);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	public static HashMap queryUpdateList(Context context, String offset,
			String count, String userSecret) {
		HashMap map = null;
		try {
			map = manager.getUpdateApi(context).queryUpdateList(offset, count, userSecret);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map ;
	}

	/**
	 * type picks the query in PersonalListTask: 0 downloads, 1 favorites, 2 updates; any other
	 * value sends a null map. type comes back in arg1 and position in arg2.
	 */
	public void startPersonalListTask(final Handler handler, final int type,
			final int whoAreU, final int position, final String userId,
			final String offset, final String count, boolean isReserve) {
		PersonalListTask task = new PersonalListTask(this, type, userId,
				offset, count, whoAreU, position, handler);
		task.start();
	}

	/**
	 * The reply holds the combined map under "persionalCenterCombineAll".
	 */
	public void startCombinedLoad(final Handler handler, final int whoAreU,
			final String userSecret) {
		PersonalCombinedTask task = new PersonalCombinedTask(this, userSecret,
				whoAreU, handler);
		task.start();
	}

	/**
	 * One reply carries both the user info (when userId is non-empty) and the download list.
	 */
	public void startUserAndListLoad(final Handler handler, final int whoAreU,
			final String offset, final String count, final String userId) {
		PersonalUserAndListTask task = new PersonalUserAndListTask(this,
				userId, offset, count, whoAreU, handler);
		task.start();
	}

	/**
	 * The reply holds "personalCenterUserInfo" only when username is non-empty.
	 */
	public void startUserInfoLoad(final Handler handler, final int whoAreU,
			final String username) {
		PersonalUserInfoTask task = new PersonalUserInfoTask(this, username,
				whoAreU, handler);
		task.start();
	}

}
