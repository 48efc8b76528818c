package com.netease.apper.api;

/**
 * Keys of the download threads, the detail page's description and the topic page's extras. The
 * batch keys (MultiDownloadThread) are the fields of the rows saveAppToDb queues in dbInsertList
 * (com.netease.util.AppKeys.KEY_*), which "update all" hands over; the topic, must-have and detail
 * answers carry the same fields. A single download (SoftDownloadTask) reads its fields from a list
 * row's "button" or from the detail answer.
 */
public final class AppKeys {
	/** MultiDownloadThread: name, icon, link, package, size in bytes and version of a batch entry. */
	public static String NAME = "n";
	public static String ICON_URL = "i";
	public static String DOWNLOAD_URL = "du";
	public static String PACKAGE_NAME = "sc";
	public static String SIZE = "si";
	public static String VERSION = "vc";
	/** SoftDownloadTask: soft id, name, link, icon, size in bytes and version name. */
	public static String SOFT_ID = "softid";
	public static String SOFT_NAME = "n";
	public static String APK_LINK = "du";
	public static String SOFT_ICON = "softicon";
	public static String SOFT_SIZE = "softsize";
	public static String VERSION_NAME = "vs";
	/** FinalPageDetailContensActivity: fields of the detail answer. */
	public static String KEY_SIZE = "si";
	public static String KEY_VERSION = "vc";
	public static String KEY_DESC = "hs";
	public static String KEY_AUTHOR = "a";
	public static String KEY_PUBLISH_TIME = "pt";
	public static String KEY_SYSTEM_REQUIRE = "req";
	/** SpecialTopicActivity: the title and introduction extras of the topic clicks. */
	public static String TITLE = "t";
	public static String INTRODUCTION = "intro";
}
