/*
 * Shows text cut to a maximum line count, adding a trailing "..." it computes itself.
 * onTextChanged records the full text and flags it, and setMaxLines also sets the flag. On the
 * next draw, onDraw turns off TextView's own ellipsizing and measures with a StaticLayout built
 * from the same paint, width and spacing. It then replaces the shown text, and settingText keeps
 * that replacement from being taken as new full text.
 */
package com.netease.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizingTextView extends TextView {

	private boolean ellipsized;
	private boolean needsEllipsize;
	private boolean settingText;
	private String fullText;
	private float spacingMultiplier;
	private float spacingAdd;
	private int maxLinesValue;
	private boolean maxLinesSet;
	private boolean lineSpacingSet;

	public EllipsizingTextView(Context context) {
		super(context);
		spacingMultiplier = 1.0f;
		spacingAdd = 0.0f;
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Spacing stored by setLineSpacing during the super constructor (lineSpacingSet true) is
		// kept; otherwise the defaults of multiplier 1.0 and no extra are used.
		if (!lineSpacingSet) {
			spacingMultiplier = 1.0f;
			spacingAdd = 0.0f;
		}
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!lineSpacingSet) {
			spacingMultiplier = 1.0f;
			spacingAdd = 0.0f;
		}
	}

	/**
	 * The wrap width is the view width minus horizontal padding, so it only means something after
	 * layout, which is why onDraw is the caller.
	 */
	private Layout buildLayout(String text) {
		return new StaticLayout(text, this.getPaint(), this.getWidth()
				- this.getPaddingLeft() - this.getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, spacingMultiplier,
				spacingAdd, false);
	}

	private void ellipsizeText() {
		int maxLines = getMaxLines();
		String text = fullText;
		// getMaxLines gives -1 until setMaxLines has been called, and in that case the full text
		// is shown unchanged.
		if (maxLines != -1) {
			Layout layoutMeasure = buildLayout(fullText);
			int lineCount = layoutMeasure.getLineCount();
			int hintIndex = -1;
			if (lineCount > maxLines) {
				hintIndex = layoutMeasure.getLineEnd(maxLines - 1);
				String withEllipsis = fullText.substring(0, hintIndex);
				// One extra character is measured in place of the dots; if that pushes the text
				// onto another line, one more character is dropped before "..." is added.
				layoutMeasure = buildLayout(withEllipsis + "的");
				if (layoutMeasure.getLineCount() > maxLines) {
					withEllipsis = withEllipsis.substring(0, hintIndex - 1);
				}
				text = withEllipsis + "...";
				ellipsized = true;
			}
		}
		// setText runs onTextChanged, and settingText makes that callback skip, so fullText stays
		// untruncated and needsEllipsize is not set again, which would redo this on every draw;
		// finally clears the flag even if setText throws.
		if (!text.equals(getText())) {
			settingText = true;
			try {
				setText(text);
			} finally {
				settingText = false;
			}
		}
		needsEllipsize = false;
	}

	@Override
	public int getMaxLines() {
		return maxLinesSet ? maxLinesValue : -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needsEllipsize) {
			super.setEllipsize(null);
			ellipsizeText();
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!settingText) {
			fullText = text.toString();
			needsEllipsize = true;
		}
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		spacingMultiplier = mult;
		spacingAdd = add;
		lineSpacingSet = true;
		super.setLineSpacing(add, mult);
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		this.maxLinesValue = maxlines;
		maxLinesSet = true;
		needsEllipsize = true;
	}

}
