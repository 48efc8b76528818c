/*
 * Base for a row of item markers whose count and selection are set from outside; subclasses build
 * markers in rebuildItems and show the selection in highlightItem. count and selectedIndex start
 * at -1, meaning none. Each count change or new selection cancels a pending hide task and, when
 * autoHideDelay is positive, posts it again after that many milliseconds. onAnimationEnd then
 * makes the view invisible.
 */
package com.netease.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;

public abstract class Indicator
		extends
			LinearLayout
		implements
			AnimationListener {
	private int duration = 300;

	Animation animation;
	private int count = -1;
	private int selectedIndex = -1;
	private int autoHideDelay = -1;
	/**
	 * Created during construction, so the Handler is bound to that thread's Looper and hide tasks
	 * run there.
	 */
	private Handler handler = new Handler();
	private Runnable hideRunnable = new FadeOutTask(this);

	public Indicator(Context context) {
		super(context);
		init(context);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setFocusable(false);
	}

	protected abstract void rebuildItems();

	public void setCount(int count) {
		if (count != this.count) {
			this.count = count;
			rebuildItems();
			handler.removeCallbacks(hideRunnable);
			if (autoHideDelay > 0) {
				handler.postDelayed(hideRunnable, autoHideDelay);
			}
		}
		// Reset even when count is unchanged, so a following setSelectedIndex with the previous
		// index is not a repeat and highlights again.
		this.selectedIndex = -1;
	}

	protected abstract void highlightItem();

	public void setSelectedIndex(int selectedIndex) {
		// Out-of-range indexes are ignored, so every call is dropped while count is -1 or 0;
		// repeats skip re-highlighting.
		if (selectedIndex < 0 || selectedIndex >= this.count
				|| selectedIndex == this.selectedIndex) {
			return;
		}
		this.selectedIndex = selectedIndex;
		highlightItem();
		handler.removeCallbacks(hideRunnable);
		if (autoHideDelay > 0) {
			handler.postDelayed(hideRunnable, autoHideDelay);
		}
	}

	public int getCount() {
		return count;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE keeps the space the indicator takes in the layout.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
