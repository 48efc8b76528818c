/*
 * Dot image that can also paint a 1-based number over itself; setNumber and clearNumber only store
 * the value for the next draw, and -1 means no label.
 */
package com.netease.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DotIndicatorItem extends ImageView {
	private int number = -1;

	public DotIndicatorItem(Context context) {
		super(context);
	}

	public DotIndicatorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DotIndicatorItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void clearNumber() {
		this.number = -1;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// -1 is the no-label value set by clearNumber, so a plain dot draws nothing extra.
		if (this.number == -1) {
			return;
		}
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();

		// Text size grows with the digit count: width 20 and number 9 give the label "10", 2
		// digits, so size (20-3)*2 = 34.
		int num = String.valueOf(number + 1).length();
		int paintSize = (width - 3) * num;
		paint.setTextSize(paintSize);
		paint.setColor(Color.BLACK);
		// In integer math, x is (width - size/2)/2 and the baseline is (height + size)/2; with
		// width and height 20 and size 17, the text starts at (20-8)/2 = 6 with its baseline at
		// 18.
		canvas.drawText(String.valueOf(number + 1), (width - paintSize / 2) / 2,
				(height + paintSize) / 2, paint);
	}
}
