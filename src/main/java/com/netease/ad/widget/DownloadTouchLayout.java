/*
 * A frame layout that turns a tap inside its shadow child into an app download when downloading is
 * enabled. The layout's tag must hold an AdInfo whose extras carry source_url, and the child
 * tagged "shadow" must be a ShadowView. setDownloadEnabled shows or hides that child, and the
 * result of startDownload arrives at DownloadResultListener.
 */
package com.netease.ad.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.netease.ad.download.DownloadTask;
import com.netease.ad.model.AdInfo;

public class DownloadTouchLayout extends FrameLayout {
	
	public boolean downloadEnabled = false;
	
	public DownloadTouchLayout(Context context) {
		super(context);
		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Returns null when no descendant is tagged "shadow".
	 */
	private Rect getShadowBounds(){
		View shadowView = findViewWithTag("shadow");
		if (shadowView != null){
			ShadowView shadow = (ShadowView) shadowView;
			return shadow.getBounds();
		}
		return null;
	}
	
	private void startDownload(String source_url){
		Toast.makeText(this.getContext(), "开始下载", 600).show();
		DownloadTask task = new DownloadTask(source_url);
		task.start(new DownloadResultListener(this));		
	}
	
	/**
	 * bringToFront draws the shadow above the other children while downloading is enabled; when
	 * there is no shadow child, only the flag changes.
	 */
	public void setDownloadEnabled(boolean enabled) {
		this.downloadEnabled = enabled;
		View shadowView = findViewWithTag("shadow");
		if (shadowView != null){
			ShadowView shadow = (ShadowView)shadowView;
			if (downloadEnabled){
				shadow.bringToFront();
				shadow.setVisibility(View.VISIBLE);
			} else {
				shadow.setVisibility(View.GONE);
			}
			this.invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP){
			boolean handled = super.dispatchTouchEvent(event);
			// Claiming ACTION_DOWN while enabled makes the rest of the gesture, including
			// ACTION_UP, come to this layout even when no child handled the down.
			return handled || (downloadEnabled && event.getAction() == MotionEvent.ACTION_DOWN);
		}
		if (downloadEnabled && getTag() != null && getShadowBounds() != null) {
			if (getShadowBounds().contains((int)event.getX(), (int)event.getY())){
				AdInfo adInfo = (AdInfo)getTag();
				String source_url = (String)adInfo.getExtras().get("source_url");
				// A missing or empty URL falls through to normal dispatch of the up event.
				if (source_url != null && source_url.length() > 0){
					Toast.makeText(this.getContext(), "即将下载该应用", 800).show();
					startDownload(source_url);
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
	}
	
}
