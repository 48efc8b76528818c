/*
 * Subclass of WeiboDialog that adds and overrides nothing at all.
 */
package com.f.weibo;

public class ExtendedDialog extends WeiboDialog {}
