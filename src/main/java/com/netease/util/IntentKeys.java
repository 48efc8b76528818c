package com.netease.util;

/**
 * Intent extras the topic, must-have and recommend clicks put for FinalAppPageActivity.
 * BUTTON_TEXT is the status text the detail page reads as Constants.SOFT_STATUS.
 */
public final class IntentKeys {
	public static String BUTTON_TEXT = "status_text";
	public static String DETAIL_KEY = "detail";
}
