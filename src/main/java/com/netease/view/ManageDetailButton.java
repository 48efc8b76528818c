/*
 * Button subclass with no overrides; each of its three constructors only forwards to the matching
 * Button constructor, for code or XML use.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ManageDetailButton extends Button{

	public ManageDetailButton(Context context) {
		super(context);
	}
	
	public ManageDetailButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ManageDetailButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
