/*
 * Gallery that steps one item right every five seconds through AutoScrollTask, turns any fling
 * into a single one-item step, and restarts the countdown on each touch. Losing window focus
 * cancels the timer and moves the selection to the adapter's start position for the current item;
 * regaining focus starts the timer again.
 */
package com.netease.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.netease.account.GalleryAdapter;

class AutoScrollGallery extends Gallery {

	final HeadlineGallery owner;
	private Runnable autoScrollTask = new AutoScrollTask(this);
	
	public AutoScrollGallery(HeadlineGallery gallery, Context context)
	{
		super(context);
		owner = gallery;
		setAnimationDuration(1000);
		setSoundEffectsEnabled(false);
		setFadingEdgeLength(0);
	}
	
	private void scrollLeft() {
		// The event is null; the keycode alone makes Gallery move one item with its animation.
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}

	final void scrollRight() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	public void setAutoScroll(boolean autoScroll) {
		if (autoScroll) {
			// Removing first keeps at most one pending run, so repeated calls restart the
			// five-second wait instead of stacking.
			removeCallbacks(autoScrollTask);
			postDelayed(autoScrollTask, 5000L);
		} else {
			removeCallbacks(autoScrollTask);
		}
	}

	@Override
	protected boolean getChildStaticTransformation(View view, Transformation transformation) {
		// Returning false leaves every child untransformed.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right shows the previous item; any other fling shows the next.
		if (e2.getX() > e1.getX())
			scrollLeft();
		else
			scrollRight();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setAutoScroll(true);
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus)
			setAutoScroll(true);
		else
		{
			setAutoScroll(false);
			GalleryAdapter adapter = (GalleryAdapter)getAdapter();
			if(adapter != null)
				setSelection(adapter.getStartPosition(getSelectedItemPosition()));
		}
	}

}
