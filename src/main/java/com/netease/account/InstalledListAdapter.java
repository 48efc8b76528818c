package com.netease.account;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;

/**
 * The installed apps list: rows are maps whose "icon" is the app's Bitmap or Drawable, which the
 * row's image view shows as it is.
 */
public class InstalledListAdapter extends SimpleAdapter {

	public InstalledListAdapter(Context context, List data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		super.setViewBinder(new InstalledRowBinder(null));
	}

	public void setViewBinder(ViewValueSetter setter) {
		super.setViewBinder(new InstalledRowBinder(setter));
	}
}
