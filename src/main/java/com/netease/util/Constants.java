package com.netease.util;

/**
 * Intent extras read by FinalAppPageActivity. SOFT_STATUS holds the status text the list clicks put
 * under ExtraKeys.BUTTON_TEXT, IntentKeys.BUTTON_TEXT, AppKeys.BUTTON_TEXT, AppKeys.softStatus and
 * AppKeys.STATUS.
 */
public final class Constants {
	public static String SOFT_STATUS = "status_text";
}
