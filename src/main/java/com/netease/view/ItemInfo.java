/*
 * Holder for one recommended item's text fields, link and icon.
 */
package com.netease.view;

import android.graphics.Bitmap;

public class ItemInfo {

	public String title;
	public String summary;
	public String author;
	public String link;
	public Bitmap icon;

}
