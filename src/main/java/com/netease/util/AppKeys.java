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

	/*
	 * The keys below name the fields of the server's JSON and the map entries the fetchers copy
	 * them into (SoftwareListFetcher, SearchFetcher, TopDownloadApi, UserCenterApi, SoftwareApi,
	 * UpdateApi, the detail map), the columns of the category tables and the intent extras the
	 * list clicks hand to the detail and topic pages. Names that share a value address the same
	 * entry; names used in one map have distinct values.
	 */
	/** Update entries (UpdateApi): the same fields saveAppToDb copies under the KEY_* names. */
	public static String NAME = "id";
	public static String DOWNLOAD = "n";
	public static String ICON = "i";
	public static String PACKAGE = "sc";
	public static String SIZE = "si";
	public static String VERSION_CODE = "vc";
	public static String VERSION_NAME = "vs";
	public static String DESCRIPTION = "hs";
	public static String URL = "du";
	public static String UPDATE_TIME = "rc";
	public static String ROM = "s";
	public static String EXTRA = "ex";
	/**
	 * List entries (hot, search, topic, must-have): APP_ID the package that a row's button checks
	 * as installed, VERSION the name a row shows (a topic's app count, a rank or category row's
	 * version, the detail's version sent with its comments).
	 */
	public static String APP_ID = "sc";
	public static String ICON_URL = "i";
	public static String DOWNLOAD_URL = "du";
	public static String PACKAGE_NAME = "sc";
	public static String VERSION = "ver";
	/** Rating: the detail header, the category rows, and the score of the rank and personal rows. */
	public static String RATING = "rt";
	public static String DOWNLOAD_COUNT = "rt";
	/** List entries (hot, search, topic, must-have, special). */
	public static String TITLE = "t";
	public static String SUBTITLE = "is";
	public static String FILE_SIZE = "fs";
	public static String LAST_UPDATE = "lu";
	public static String AUTHOR = "a";
	public static String TAG = "tg";
	public static String SCORE = "scr";
	public static String PLATFORM = "pf";
	public static String PLATFORM_TYPE = "py";
	public static String PLATFORM_NAME = "pn";
	public static String LIST_COVER = "lc";
	public static String LIST_DATE = "ld";
	public static String specialId = "spid";
	/** Rank and personal entries, category lists. */
	public static String ID = "sid";
	public static String SOURCE = "src";
	public static String OPERATION_NAME = "op";
	public static String PAGE = "pg";
	public static String TOP_CATEGORY = "tc";
	public static String CREATE_TIME = "ct";
	public static String CATEGORY = "cat";
	public static String SUMMARY = "sm";
	public static String DOWNLOADS = "dc";
	/** Visibility flags of a personal row's button bar and loading bar (also ItemStateKeys). */
	public static String WANT_FLAG = "button_layout";
	public static String OWN_FLAG = "loading_layout";
	public static String KEY_DELETE_BUTTON = "button_layout";
	public static String KEY_DELETE_LOADING = "loading_layout";
	/** The category tables' size column: the same column as SIZE. */
	public static String KEY_PACK_NAME = "si";
	/** The soft id of the dbInsertList rows (KEY_ID). */
	public static String KEY_SOFT_ID = "id";
	/** The detail map (CommentApi): soft id, name, type; the recommend pager's extra info. */
	public static String SOFT_ID = "softid";
	public static String SOFT_NAME = "n";
	public static String SOFT_TYPE = "ty";
	public static String SOFT_EXTRA_INFO = "ei";
	public static String KEY_AUTHOR = "a";
	/** Intent extras read by FinalAppPageActivity: status text (Constants.SOFT_STATUS), name, icon bitmap. */
	public static String BUTTON_TEXT = "status_text";
	public static String STATUS = "status_text";
	public static String softStatus = "status_text";
	public static String icon = "i";
	public static String keyIcon = "i";
	public static String KEY_ICON = "i";
	public static String keySecondaryInfo = "rt";
	public static String keyPrimaryInfo = "primary_info";
	public static String keyExtraInfo = "extra_info";
	/** Extras of the list clicks that FinalAppPageActivity does not read. */
	public static String packageName = "sc";
	public static String downloadUrl = "du";
	public static String KEY_SUMMARY = "sm";
	/** Extras read by SpecialTopicActivity: title, introduction, and the topic address ("specialurl"). */
	public static String title = "t";
	public static String introduction = "intro";
	public static String KEY_LINK = "specialurl";
}
