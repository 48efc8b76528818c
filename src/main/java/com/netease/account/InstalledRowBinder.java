package com.netease.account;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * Puts Bitmap and Drawable values into image views, and hands every other value to the
 * ViewValueSetter (if any) before SimpleAdapter's own binding.
 */
class InstalledRowBinder implements SimpleAdapter.ViewBinder {

	final ViewValueSetter setter;

	InstalledRowBinder(ViewValueSetter setter) {
		this.setter = setter;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view instanceof ImageView && data instanceof Bitmap) {
			((ImageView) view).setImageBitmap((Bitmap) data);
			return true;
		}
		if (view instanceof ImageView && data instanceof Drawable) {
			((ImageView) view).setImageDrawable((Drawable) data);
			return true;
		}
		return setter != null && setter.bindViewValue(view, data, textRepresentation);
	}
}
