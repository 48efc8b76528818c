/*
 * Shows text that keeps marquee-scrolling without holding real focus. isFocused always reports
 * true, and TextView runs its marquee only for a focused or selected view, so the scroll never
 * stops.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 重写TextView来实现字符串的循环往复滚动，不需再加其他条件。
 */
public class AlwaysMarqueeTextView extends TextView {
	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context con, AttributeSet att) {
		super(con, att);
	}

	public AlwaysMarqueeTextView(Context con, AttributeSet att, int defStyle) {
		super(con, att, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
