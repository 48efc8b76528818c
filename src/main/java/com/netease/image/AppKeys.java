package com.netease.image;

/**
 * Keys of FinalAppPageActivity: the fields of the detail answer it shows, and the extras NAME,
 * RATING and ICON_URL that the list clicks hand it. SOFT_ID is the package that getSoftStatus and
 * the package broadcasts are matched with, SOFT_STATE the store's version code.
 */
public final class AppKeys {
	public static String SOFT_ID = "sc";
	public static String SOFT_STATE = "ss";
	public static String NAME = "n";
	public static String ICON_URL = "i";
	public static String RATING = "rt";
	public static String SOFT_TYPE = "ty";
	public static String VERSION = "vs";
	public static String SIZE = "si";
	public static String DESCRIPTION = "hs";
	public static String GALLERY_INFOS = "gl";
	public static String DOWNLOAD_INFOS = "dl";
}
