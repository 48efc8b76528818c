package com.netease.account;

import android.view.View;
import android.widget.SimpleAdapter;

/**
 * Lets a ViewValueSetter act as the ViewBinder of a SimpleAdapter.
 */
class ValueSetterBinder implements SimpleAdapter.ViewBinder {

	final ViewValueSetter setter;

	ValueSetterBinder(ViewValueSetter setter) {
		this.setter = setter;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		return setter.bindViewValue(view, data, textRepresentation);
	}
}
