/*
 * TextView subtype with no added behaviour; its three constructors forward to TextView so it can
 * be built in code or from XML.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PercentTextView extends TextView{

	public PercentTextView(Context context) {
		super(context);
	}
	
	public PercentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PercentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
