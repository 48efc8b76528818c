package com.netease.account;

import android.view.View;

/**
 * Binds one value of a list row to its view. Returning false lets the adapter bind it its own
 * way.
 */
public interface ViewValueSetter {

	public boolean bindViewValue(View view, Object data, String textRepresentation);
}
