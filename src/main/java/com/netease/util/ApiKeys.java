package com.netease.util;

/**
 * Keys of the app info map (CommentApi.getAppInfo): ID is the soft id field, the same field as
 * AppKeys.SOFT_ID of the detail map.
 */
public final class ApiKeys {
	public static String ID = "softid";
}
