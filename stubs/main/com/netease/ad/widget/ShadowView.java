// Stand-in for the ad SDK's download overlay (com.netease.ad.widget.ShadowView): the ad service cannot be had here.
package com.netease.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

/**
 * A translucent overlay tagged "shadow" that marks the tap area of a downloadable ad inside
 * DownloadTouchLayout.
 */
public class ShadowView extends View {

	public ShadowView(Context context) {
		super(context);
		setTag("shadow");
	}

	/** Its area in the parent's coordinates, where the parent's touch events are given. */
	public Rect getBounds() {
		return new Rect(getLeft(), getTop(), getRight(), getBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.argb(96, 0, 0, 0));
	}
}
