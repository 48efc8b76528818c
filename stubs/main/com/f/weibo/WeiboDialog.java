// Stand-in for the sign-in service SDK's authorisation dialog type (com.f.weibo.WeiboDialog):
// the sign-in service cannot be had here.
package com.f.weibo;

/**
 * The type WeiboUtils keeps as its dialog; the app calls no member of it. The sign-in itself is
 * done by com.netease.weibo.WeiboLoginActivity.
 */
public class WeiboDialog {
}
