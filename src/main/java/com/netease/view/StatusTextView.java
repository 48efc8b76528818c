/*
 * TextView that always reports being focused; because TextView runs a marquee only for focused or
 * selected views, marquee-ellipsized text here keeps scrolling.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StatusTextView extends TextView{

	public StatusTextView(Context context) {
		super(context);
	}
	
	public StatusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StatusTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean isFocused()
	{
		return true;
	}

}
