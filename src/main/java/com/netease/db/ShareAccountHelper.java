/*
 * Keeps one settings row per share-account type (1, 3, 4 and 5; type 2 is skipped) behind
 * ShareAccountContract.shareAccountUri, reading and writing it through the ContentResolver.
 * initAccounts seeds the missing rows, and saveAccount updates a row or inserts it. syncAccounts
 * rewrites every row from a server list of bound users and then reapplies the logo and name
 * selection. The logo and name setters clear their flag on all rows before setting one, so only
 * one row holds each flag through them, while the comment flag can be on for many rows. Each
 * method opens its own cursor and closes it before returning.
 */
package com.netease.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.apper.R;
import com.netease.types.BindRequestInfo;
import com.netease.types.BindUserInfo;
import com.netease.types.ResultTexts;
import com.netease.util.ApperLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareAccountHelper {
	/**
	 * Projection shared by the queries; later code reads columns by position: 1 bind_status, 2
	 * logo_select_status, 3 name_select_status, 4 comment_select_status, 5 logo, 6 name, 7 type, 8
	 * type_name, 10 token, so reordering this array changes what every getInt/getString call
	 * returns.
	 */
	public static final String[] columns = new String[] {
			"_id", "bind_status",
			"logo_select_status",
			"name_select_status",
			"comment_select_status",
			"logo", "name",
			"type", "type_name",
			"type_logo", "token",
			"bind_loading_status" };

	/**
	 * The where argument is a column name pasted into the selection, e.g. "name_select_status"
	 * gives "name_select_status=1 and bind_status=1". If no bound row has that flag, it falls back
	 * to the bound row with the lowest type, and it returns 0 when nothing is bound.
	 */
	public static int getBoundType(Context context, String where) {
		int type = 0;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ShareAccountContract.shareAccountUri,
				columns, where + "=1 and bind_status=1", null, null);
		if (cursor != null && cursor.moveToFirst()) {
			type = cursor.getInt(7);
		} else {
			// The first cursor must be closed here because the variable is reassigned below, and
			// only the last cursor is closed at the end.
			if (cursor != null) {
				cursor.close();
			}
			cursor = resolver.query(ShareAccountContract.shareAccountUri,
					columns, "bind_status=1", null, "type ASC");
			if (cursor != null && cursor.moveToFirst()) {
				type = cursor.getInt(7);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return type;
	}

	// 初始化帐号绑定信息
	public static void initAccounts(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// Names are taken by position: index 0 for type 1, 1 for type 5, 2 for type 4 and 3 for
		// type 3, so the resource array needs at least four entries.
		String[] paramsPair = context.getResources().getStringArray(
				R.array.share_account_array);
		// 类型 2 不使用
		for (int type = 1; type <= 5; ++type) {
			if (type == 2)
				continue;

			// Only checks whether a row of this type exists; the projection is null because no
			// column is read.
			Cursor cursor = resolver.query(ShareAccountContract.shareAccountUri,
					null, "type=" + type, null, null);
			// Inserts only when the type has no row, so calling this again adds no duplicates and
			// leaves existing bindings untouched.
			if (cursor == null || !cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("bind_status", 0);
				values.put("logo_select_status", 0);
				values.put("name_select_status", 0);
				values.put("comment_select_status", 0);
				values.put("bind_loading_status", 0);
				values.put("token", "");
				values.put("logo", "");
				values.put("name", "");
				values.put("type", type);

				switch (type) {
				case 1:
					values.put("type_logo",
							R.drawable.share_account_setting_netease);
					values.put("type_name",
							paramsPair[0]);
					break;
				case 5:
					values.put("type_logo",
							R.drawable.share_account_setting_sina);
					values.put("type_name",
							paramsPair[1]);
					values.put("type", type);
					break;
				case 4:
					values.put("type_logo",
							R.drawable.share_account_setting_qq);
					values.put("type_name",
							paramsPair[2]);
					break;
				case 3:
					values.put("type_logo",
							R.drawable.share_account_setting_renren);
					values.put("type_name",
							paramsPair[3]);
					break;
				default:
					break;
				}
				resolver.insert(ShareAccountContract.shareAccountUri, values);
			}

			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 保存帐号信息
	public static void saveAccount(Context context, int type, String logo,
			String name, String token, int isBinded) {
		ContentResolver resolver = context.getContentResolver();
		// Only used to decide between update and insert; no column is read from it.
		Cursor cursor = resolver.query(ShareAccountContract.shareAccountUri,
				columns, "type=" + type, null, null);

		ContentValues values = new ContentValues();
		// Every save clears the logo and name selection and the loading flag for this type, so
		// callers must reapply the selection afterwards, as syncAccounts does.
		values.put("bind_status", isBinded);
		// 选中的 logo 为 0
		values.put("logo_select_status", 0);
		values.put("name_select_status", 0);
		values.put("bind_loading_status", 0);

		// When isBinded is not 1, logo, name and token are not written, so an update keeps the old
		// values in the row while bind_status drops to 0.
		if (1 == isBinded) {
			values.put("logo", logo);
			values.put("name", name);
			// 默认选中，评论发表即分享
			values.put("comment_select_status", 1);
			values.put("token", token);
		} else {
			values.put("comment_select_status", 0);
		}

		String[] paramsPair = context.getResources().getStringArray(
				R.array.share_account_array);
		// The update path leaves type_logo and type_name as they are; only the insert path sets
		// them.
		if (cursor != null && cursor.moveToFirst()) {
			// 存在则更新
			resolver.update(ShareAccountContract.shareAccountUri, values,
					"type=" + type, null);
		} else {
			// 插入
			values.put("type", type);

			// A type other than 1, 3, 4 or 5 is inserted without type_logo or type_name.
			switch (type) {
			case 1:
				values.put("type_logo",
						R.drawable.share_account_setting_netease);
				values.put("type_name", paramsPair[0]);
				break;
			case 5:
				values.put("type_logo",
						R.drawable.share_account_setting_sina);
				values.put("type_name", paramsPair[1]);
				break;
			case 4:
				values.put("type_logo",
						R.drawable.share_account_setting_qq);
				values.put("type_name", paramsPair[2]);
				break;
			case 3:
				values.put("type_logo",
						R.drawable.share_account_setting_renren);
				values.put("type_name", paramsPair[3]);
				break;
			default:
				break;
			}

			resolver.insert(ShareAccountContract.shareAccountUri, values);
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	// 同步一次 apper 帐号绑定信息
	public static void syncAccounts(List bindUsersInfoList, Context context,
			int selectedLogoType, int selectedNameType) {
		// One default entry per type, in list order 1, 3, 4, 5, so list index 0..3 matches those
		// types and every row gets written below, bound or not.
		List<BindRequestInfo> requestInfoList = new ArrayList<BindRequestInfo>();
		int type = 0;
		for (type = 1; type <= 5; ++type) {
			if (type == 2)
				continue;
			BindRequestInfo info = new BindRequestInfo();
			info.userLogo = "";
			info.userName = "";
			info.userToken = "";
			info.userType = type;
			info.userLogoSelectStatus = 0;
			info.typeOfSelectedName = 0;
			info.userBindedStatus = 0;
			info.logoSelected = 0;
			info.nameSelected = 0;

			requestInfoList.add(info);
		}

		for (Iterator<BindUserInfo> it = bindUsersInfoList.iterator(); it
				.hasNext();) {
			BindUserInfo info = it.next();
			// Users whose userId is outside 1..5 are ignored, so their type stays at the unbound
			// defaults.
			if (info.userId <= 0 || info.userId > 5)
				continue;
			BindRequestInfo requestInfo = requestInfoList
					.get(info.userId == 1 ? info.userId - 1 : info.userId - 2);
			requestInfo.userLogo = info.phone;
			requestInfo.userName = info.nickName;
			requestInfo.userToken = info.token;
			requestInfo.userType = info.userId;
			// 有过绑定信息
			requestInfo.userBindedStatus = 1;

			// A type can only be marked as the logo or name source if the list has a user for it;
			// otherwise both selections end up cleared by saveAccount.
			if (selectedLogoType == info.userId) {
				requestInfo.logoSelected = 1;
				requestInfo.userLogoSelectStatus = selectedLogoType;
			}

			if (selectedNameType == info.userId) {
				requestInfo.nameSelected = 1;
				requestInfo.typeOfSelectedName = selectedNameType;
			}
		}

		for (Iterator<BindRequestInfo> it = requestInfoList.iterator(); it
				.hasNext();) {
			BindRequestInfo info = it.next();

			// saveAccount runs before the selection calls so its reset of the flags does not undo
			// them; later saves reset only their own row, leaving an earlier selection in place.
			saveAccount(context, info.userType, info.userLogo,
					info.userName, info.userToken,
					info.userBindedStatus);

			if (info.logoSelected == 1) {
				// logoSelected is 1 here, so it is passed as the status value and sets the flag to
				// 1.
				setLogoSelected(context, info.userLogoSelectStatus,
						info.logoSelected);
			}

			if (info.nameSelected == 1) {
				setNameSelected(context, info.typeOfSelectedName,
						info.nameSelected);
			}
		}
	}

	// 是否是绑定的帐号
	public static boolean isBound(Context context, int type) {
		boolean isSuccess = false;
		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns, "type=" + type,
				null, null);
		// Returns false both when the type has no row and when its bind_status (index 1) is not 1.
		if (cursor != null && cursor.moveToFirst()) {
			int status = cursor.getInt(1);
			if (1 == status) {
				isSuccess = true;
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}

	// 设置帐号作为 logo
	public static boolean setLogoSelected(Context context, int type, int status) {
		boolean isSuccess = false;

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ShareAccountContract.shareAccountUri,
				columns, "type=" + type, null, null);
		// With no row for the type, nothing is changed and false is returned.
		if (cursor != null && cursor.moveToFirst()) {
			isSuccess = true;

			// 单选框
			ContentValues reset = new ContentValues();
			// Clears the flag on every row first, radio-button style, then sets it on this type;
			// passing status 0 leaves no row selected.
			reset.put("logo_select_status", 0);
			resolver.update(ShareAccountContract.shareAccountUri, reset, null,
					null);
			ContentValues values = new ContentValues();
			values.put("logo_select_status", status);
			resolver.update(ShareAccountContract.shareAccountUri, values,
					"type=" + type, null);
		}
		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}

	public static String getSelectedLogo(Context context) {
		String url = "";

		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns,
				"logo_select_status=1", null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Returns the logo column (index 5) of the first flagged row, or an empty string when
			// no row is flagged.
			url = cursor.getString(5);
		}
		if (cursor != null) {
			cursor.close();
		}
		return url;
	}

	public static boolean isLogoSelected(Context context, int type) {
		boolean isSuccess = false;

		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns, "type=" + type,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Reads logo_select_status (index 2); any value other than 1 counts as not selected.
			int status = cursor.getInt(2);
			if (1 == status) {
				isSuccess = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}

	// 设置帐号作为 昵称
	public static boolean setNameSelected(Context context, int type, int status) {
		boolean isSuccess = false;

		ContentResolver resolver = context.getContentResolver();
		// Same one-of-many pattern as setLogoSelected, applied to name_select_status.
		Cursor cursor = resolver.query(ShareAccountContract.shareAccountUri,
				columns, "type=?", new String[] { String.valueOf(type) }, null);
		if (cursor != null && cursor.moveToFirst()) {
			isSuccess = true;

			// 单选框
			ContentValues reset = new ContentValues();
			reset.put("name_select_status", 0);
			resolver.update(ShareAccountContract.shareAccountUri, reset, null,
					null);
			ContentValues values = new ContentValues();
			values.put("name_select_status", status);
			resolver.update(ShareAccountContract.shareAccountUri, values,
					"type=" + type, null);
		}
		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}

	public static String getSelectedName(Context context) {
		String name = "";

		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns,
				"name_select_status=1", null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Returns the name column (index 6) of the flagged row, or an empty string if none.
			name = cursor.getString(6);
		}
		if (cursor != null) {
			cursor.close();
		}

		return name;
	}

	public static boolean isNameSelected(Context context, int type) {
		boolean isSuccess = false;

		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns, "type=" + type,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Reads name_select_status (index 3).
			int status = cursor.getInt(3);
			if (1 == status) {
				isSuccess = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}

	// 设置是否分享给该帐号
	public static boolean setCommentSelected(Context context, int type,
			int status) {
		boolean isSuccess = false;

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ShareAccountContract.shareAccountUri,
				columns, "type=" + type, null, null);
		// Changes only this type's row, so several accounts can be share targets at once; returns
		// false without writing if the type has no row.
		if (cursor != null && cursor.moveToFirst()) {
			isSuccess = true;
			ContentValues values = new ContentValues();
			values.put("comment_select_status", status);
			resolver.update(ShareAccountContract.shareAccountUri, values,
					"type=" + type, null);
		}

		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}

	// 所有都被绑定的帐号都被设置成被选择状态
	public static void enableAllComments(Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("comment_select_status", 1);
		// Only bound rows are switched on; unbound rows keep their current comment flag.
		resolver.update(ShareAccountContract.shareAccountUri, values,
				"bind_status=1", null);
	}

	// 设置帐号绑定信息下载状态
	public static void setBindLoading(Context context, int type, int status) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("bind_loading_status", status);
		// No existence check: if the type has no row, the update matches nothing and the call does
		// nothing.
		resolver.update(ShareAccountContract.shareAccountUri, values, "type="
				+ type, null);
	}

	public static boolean isCommentSelected(Context context, int type) {
		boolean isSuccess = false;

		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns, "type=" + type,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Reads comment_select_status (index 4).
			int status = cursor.getInt(4);
			if (1 == status) {
				isSuccess = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}

	public static ResultTexts getAccountInfo(Context context, int type) {
		ResultTexts info = null;

		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns, "type=" + type,
				null, null);
		// Returns null when the type has no row; value is filled from the name column (index 6)
		// and name from type_name (index 8), with token from index 10.
		if (cursor != null && cursor.moveToFirst()) {
			info = new ResultTexts();
			info.token = cursor.getString(10);
			info.value = cursor.getString(6);
			info.name = cursor.getString(8);
		}

		if (cursor != null) {
			cursor.close();
		}

		return info;
	}

	public static boolean hasLogoSelected(Context context) {
		boolean isSuccess = false;

		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns,
				"logo_select_status=1", null, null);
		// True when at least one row has logo_select_status equal to 1.
		if (cursor != null && cursor.moveToFirst()) {
			isSuccess = true;
		}
		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}

	public static void setAllBindLoading(Context context, int status) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("bind_loading_status", status);
		// Null selection updates every row in the table.
		resolver.update(ShareAccountContract.shareAccountUri, values, null,
				null);
	}

	public static boolean hasNameSelected(Context context) {
		boolean isSuccess = false;

		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns,
				"name_select_status=1", null, null);
		// True when at least one row has name_select_status equal to 1.
		if (cursor != null && cursor.moveToFirst()) {
			isSuccess = true;
		}
		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}

	public static String getShareToTypes(Context context) {
		String types = "";

		// Reads every row without a sort order, so the order of types in the result follows the
		// provider's row order.
		Cursor cursor = context.getContentResolver().query(
				ShareAccountContract.shareAccountUri, columns, null, null, null);

		int type = 0;
		String result = "";

		if (cursor != null && cursor.moveToFirst()) {

			do {
				type = cursor.getInt(7);

				// Adds a type only when its comment flag (index 4) is 1 and the type is 1, 3, 4 or
				// 5, each followed by a comma, e.g. flags on types 1 and 4 give "1,4,". With no
				// such row the result is an empty string.
				if (1 == cursor.getInt(4)) {
					switch (type) {
					case 1:
						result += "1,";
						break;
					case 5:
						result += "5,";
						break;
					case 4:
						result += "4,";
						break;
					case 3:
						result += "3,";
						break;
					default:
						break;
					}
				}

			} while (cursor.moveToNext());

		}

		if (cursor != null) {
			cursor.close();

		}

		types = result;
		ApperLog.logError("shareTo " + types);

		return types;
	}

	public static boolean unbindAll(Context context) {
		boolean isSuccess = false;

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ShareAccountContract.shareAccountUri,
				columns, null, null, null);
		// Returns false and writes nothing when the table has no rows at all.
		if (cursor != null && cursor.moveToFirst()) {
			isSuccess = true;

			// Clears the binding, selection and loading flags plus logo and name on every row;
			// token, type, type_name and type_logo are kept.
			ContentValues reset = new ContentValues();
			reset.put("bind_status", 0);
			reset.put("logo_select_status", 0);
			reset.put("name_select_status", 0);
			reset.put("bind_loading_status", 0);
			reset.put("logo", "");
			reset.put("name", "");
			reset.put("comment_select_status", 0);

			resolver.update(ShareAccountContract.shareAccountUri, reset, null,
					null);
		}
		if (cursor != null) {
			cursor.close();
		}

		return isSuccess;
	}
}
