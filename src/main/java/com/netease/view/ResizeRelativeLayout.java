/*
 * Posts the pending action to its handler on every size change, so it runs after the current
 * layout pass rather than inside it; the action stays set and fires on each later change until
 * replaced with null. onLayout and onMeasure only call super.
 */
package com.netease.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout{
	
	private Handler handler = new Handler();
	private Runnable pendingAction;
	
	public ResizeRelativeLayout(Context context){
		super(context);
	}
	
	public ResizeRelativeLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void setPendingAction(Runnable task)
	{
		pendingAction = task;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if(pendingAction != null)
		{
			handler.post(pendingAction);
		}
	}

}
