package com.netease.util;

/**
 * Intent extras the list clicks put for FinalAppPageActivity and keys of the detail map. Each value
 * is the AppKeys value of the same entry: the status text (Constants.SOFT_STATUS), the name and the
 * icon bitmap are the extras the detail page reads.
 */
public final class ExtraKeys {
	public static String BUTTON_TEXT = "status_text";
	public static String ICON = "i";
	public static String KEY_TITLE = "id";
	public static String PACKAGE_NAME = "sc";
	public static String SIZE = "si";
	public static String SOFT_ID = "softid";
	public static String VERSION = "vc";
}
