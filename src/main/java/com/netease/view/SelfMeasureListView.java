/*
 * ListView that replaces the parent's height limit with a huge AT_MOST bound, so ListView measures
 * every row and takes the full content height instead of scrolling.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SelfMeasureListView extends ListView{

	public SelfMeasureListView(Context context) {
		super(context);
	}
	
	public SelfMeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SelfMeasureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int w, int h)
	{
		super.onMeasure(w, MeasureSpec.makeMeasureSpec(
				(1 << 29) - 1, 
				MeasureSpec.AT_MOST));
	}

}
