/*
 * Holds the content URI for the share account list table.
 */
package com.netease.db;

import android.net.Uri;

public class ShareAccountContract {

	public static final Uri shareAccountUri = Uri
			.parse("content://com.netease.apper/share_account_list");

}
