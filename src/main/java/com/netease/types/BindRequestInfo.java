package com.netease.types;

/**
 * The parameters of one account request (bind, unbind, OpenID login, set name or logo), and the
 * per-type row that ShareAccountHelper.syncAccounts saves.
 */
public class BindRequestInfo {
	public String cookie, accessToken, name, logo;
	public int type, force;

	public String userLogo, userName, userToken;
	public int userType, userLogoSelectStatus, typeOfSelectedName, userBindedStatus, logoSelected, nameSelected;
}
