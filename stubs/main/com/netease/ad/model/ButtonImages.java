// Stand-in for the ad SDK's toolbar icons (com.netease.ad.model.ButtonImages): the ad service cannot be had here.
package com.netease.ad.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** Draws the ad browser's back, forward, reload and close icons as white shapes of the set size. */
public class ButtonImages {
	private int size = 32;

	public void setSize(int size) {
		this.size = Math.max(1, size);
	}

	public Bitmap backBitmap() {
		return arrow(true);
	}

	public Bitmap forwardBitmap() {
		return arrow(false);
	}

	public Bitmap reloadBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = strokePaint();
		float inset = size / 5f;
		new Canvas(bitmap).drawArc(new RectF(inset, inset, size - inset, size - inset), 30, 300, false, paint);
		return bitmap;
	}

	public Bitmap closeBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = strokePaint();
		float inset = size / 4f;
		canvas.drawLine(inset, inset, size - inset, size - inset, paint);
		canvas.drawLine(size - inset, inset, inset, size - inset, paint);
		return bitmap;
	}

	private Bitmap arrow(boolean left) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		float inset = size / 4f;
		Path path = new Path();
		if (left) {
			path.moveTo(size - inset, inset);
			path.lineTo(inset, size / 2f);
			path.lineTo(size - inset, size - inset);
		} else {
			path.moveTo(inset, inset);
			path.lineTo(size - inset, size / 2f);
			path.lineTo(inset, size - inset);
		}
		path.close();
		new Canvas(bitmap).drawPath(path, paint);
		return bitmap;
	}

	private Paint strokePaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(1f, size / 10f));
		return paint;
	}
}
