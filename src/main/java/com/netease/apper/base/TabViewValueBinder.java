/*
 * Adapts a BaseTabActivity to ViewValueSetter, forwarding each view, value and text to its
 * setBaseViewValue and returning that result.
 */
package com.netease.apper.base;

import android.view.View;

import com.netease.account.ViewValueSetter;

public class TabViewValueBinder implements ViewValueSetter {
	
	final BaseTabActivity activity;
	
	public TabViewValueBinder(BaseTabActivity ac){
		this.activity = ac;
	}

	@Override
	public boolean bindViewValue(View view, Object object, String textRepresentation) {
		
		return activity.setBaseViewValue(view, object, textRepresentation);
		
	}
}
