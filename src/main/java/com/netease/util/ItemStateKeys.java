package com.netease.util;

/**
 * Visibility flags of a personal-center row, bound by the list adapters to the row's button bar
 * (AppKeys.WANT_FLAG) and loading bar (AppKeys.OWN_FLAG): "1" shows the bar, "0" hides it.
 */
public final class ItemStateKeys {
	public static String keyExpanded = "button_layout";
	public static String keyDeleting = "loading_layout";
}
