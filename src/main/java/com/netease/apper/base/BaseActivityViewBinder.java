/*
 * Adapts a BaseActivity to ViewValueSetter: binding a view passes the view, its value and its text
 * to setBaseViewValue and returns that result.
 */
package com.netease.apper.base;

import android.view.View;

import com.netease.account.ViewValueSetter;

public class BaseActivityViewBinder implements ViewValueSetter {
	
	final BaseActivity activity;
	
	public BaseActivityViewBinder(BaseActivity ac){
		this.activity = ac;
	}

	@Override
	public boolean bindViewValue(View view, Object object, String textRepresentation) {
		
		return activity.setBaseViewValue(view, object, textRepresentation);
		
	}
}
