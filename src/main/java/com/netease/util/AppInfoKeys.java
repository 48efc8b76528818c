package com.netease.util;

/**
 * Intent extras the installed-app click puts for FinalAppPageActivity: NAME, SCORE and ICON_URL are
 * the extras it reads as com.netease.image.AppKeys.NAME, RATING and ICON_URL.
 */
public final class AppInfoKeys {
	public static String NAME = "n";
	public static String SCORE = "rt";
	public static String SIZE = "si";
	public static String ICON_URL = "i";
}
