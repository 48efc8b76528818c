package com.netease.util;

/**
 * Keys shared by update entries and the rows saveAppToDb queues in dbInsertList. Each value is the
 * string looked up in those maps, so changing one changes which field is read.
 */
public final class AppKeys {
	public static String KEY_ID = "id";
	public static String KEY_NAME = "n";
	public static String KEY_INDEX = "i";
	public static String KEY_RD = "rd";
	public static String KEY_S = "s";
	public static String KEY_SI = "si";
	public static String KEY_HS = "hs";
	public static String KEY_RC = "rc";
	public static String KEY_SC = "sc";
	public static String KEY_VC = "vc";
	public static String KEY_VS = "vs";
	public static String KEY_U = "u";
	public static String KEY_AB = "ab";
	public static String KEY_IN = "in";
	public static String KEY_RI = "ri";
	public static String KEY_V = "v";
	public static String KEY_T = "t";
	public static String KEY_LM = "lm";
	public static String KEY_IS = "is";
	public static String KEY_IS140 = "is140";
	public static String KEY_DU = "du";
	public static String KEY_A = "a";
	public static String KEY_OC = "oc";
	public static String KEY_WC = "wc";
	public static String KEY_TY = "ty";
	/**
	 * Holds the same string as KEY_DU, so both constants address one map entry.
	 */
	public static String KEY_DU_ALT = "du";
	public static String KEY_CT = "ct";
	public static String KEY_FW = "fw";
	public static String KEY_RE = "re";
	public static String KEY_PC = "pc";
	public static String KEY_TYPE = "type";
	public static String DETAIL_BUTTON = "detail_button";
	public static String DELETE_BUTTON = "delete_button";
	public static String BUTTON_LAYOUT = "button_layout";
	public static String LOADING_LAYOUT = "loading_layout";
	public static String FINAL_APP_PAGE_ACTIVITY = "FinalAppPageActivity";
	public static String KEY_STATUS = "status";
}
