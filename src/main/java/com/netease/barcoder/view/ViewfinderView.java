/*
 * Each onDraw takes the framing rectangle from the CameraManager singleton, paints the mask,
 * border and scan line, then schedules its own next redraw. This makes the line animate for as
 * long as the view keeps drawing. drawViewfinder puts the line back at the top.
 */
package com.netease.barcoder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.netease.barcoder.camera.CameraManager;

/**
 * Laid over the camera preview: darkens everything outside the framing rectangle, draws its
 * border and a red scan line that moves down the frame while scanning.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY_MS = 80L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = Color.WHITE;
	private static final int LASER_COLOR = Color.RED;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int laserOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// Before CameraManager.init has run there is no frame to draw, so nothing is painted and
		// no redraw is scheduled.
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four strips cover the area outside the frame without overlapping: full-width strips
		// above and below it, and side pieces between frame.top and frame.bottom.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(LASER_COLOR);
		int y = frame.top + laserOffset;
		canvas.drawRect(frame.left + 2, y - 1, frame.right - 2, y + 1, paint);
		// Each draw moves the line down a twentieth of the frame height, wrapping back to the top.
		// A 400-pixel frame steps 20 pixels, through offsets 0, 20 … 380, then 0. The Math.max
		// calls keep the step and the modulus at least 1 for very small frames.
		laserOffset = (laserOffset + Math.max(1, frame.height() / 20)) % Math.max(1, frame.height());

		// Only the frame area is invalidated, 80 ms later.
		postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** Redraws the viewfinder for a new scan. */
	public void drawViewfinder() {
		laserOffset = 0;
		invalidate();
	}
}
