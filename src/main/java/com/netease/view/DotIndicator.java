/*
 * Draws one dot per item of an Indicator and marks the selected dot. rebuildItems inflates a fresh
 * set of dots for the current count, and highlightItem resets each dot's two-state transition
 * drawable before fading the selected one in over 50 ms.
 */
package com.netease.view;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.apper.R;

public class DotIndicator extends Indicator {
	private boolean numbered = false;

	public DotIndicator(Context context) {
		super(context);
		init(context);
	}

	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
	}

	@Override
	public void rebuildItems() {
		// Removing the old children first keeps the number of dots equal to count; with count 0 or
		// -1 the strip is left empty.
		detachAllViewsFromParent();
		int count = getCount();
		if (count > 0) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			for (int i = 0; i < count; i++) {
				// The inflated root must be a DotIndicatorItem whose drawable is a
				// TransitionDrawable, or these casts throw; cross-fade hides the first layer while
				// the second fades in.
				DotIndicatorItem item = (DotIndicatorItem) inflater.inflate(
						R.layout.dot_indicator_item, null);
				((TransitionDrawable) item.getDrawable())
						.setCrossFadeEnabled(true);
				ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				addView(item, lp);
			}
		}
	}

	@Override
	public void highlightItem() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			DotIndicatorItem current = (DotIndicatorItem) getChildAt(i);
			if (numbered)
				current.clearNumber();
			((TransitionDrawable) current.getDrawable()).resetTransition();
		}

		// A selectedIndex of -1, as left by Indicator.setCount, keeps every dot in its reset
		// state.
		int selected = getSelectedIndex();
		if (selected >= 0 && selected < childCount) {
			DotIndicatorItem current = (DotIndicatorItem) getChildAt(selected);
			if (numbered)
				current.setNumber(selected);
			((TransitionDrawable) current.getDrawable()).startTransition(50);
		}
	}
}
