/*
 * Horizontal pager: onMeasure gives each child this view's exact size, onLayout places them side
 * by side, and a scroll offset of currentPage times width shows one page. Drags move the content
 * directly; on release the page changes by fling velocity or snaps to the nearest page, animated
 * by the Scroller and applied frame by frame in computeScroll. Listeners hear the target page,
 * page changes and requests past the last page.
 */
package com.netease.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {

	private int initialPage = 0;
	private Scroller scroller;
	private int currentPage;
	private float lastX;
	private int touchSlop;
	/**
	 * 0 while idle, 1 while this view owns a horizontal drag.
	 */
	private int touchState = 0;
	private VelocityTracker velocityTracker;

	private ScrollListener scrollListener = null;
	private LastPageListener lastPageListener = null;

	/**
	 * When false, scrollToPage reports the target but keeps the view on currentPage.
	 */
	private boolean snapEnabled = true;
	private boolean autoScrollEnabled = false;
	private boolean stopAtEnd = false;
	private boolean scrollable = true;

	private Runnable autoScrollTask = new AutoScrollRunnable(this);

	public ScrollLayout(Context context) {
		super(context);
		scroller = new Scroller(context);
		currentPage = initialPage;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentPage = initialPage;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	final void scrollToNext() {
		// Past the last page it wraps to page 0 by jumping without animation; e.g. with 3 pages,
		// next from page 2 shows page 0.
		if(currentPage + 1 > getChildCount() - 1)
		{
			setCurrentPage(0);
			if(snapEnabled)
				notifyPageScrolled(0, true);
		}
		else
			scrollToPage(currentPage + 1);
	}

	public void snapToNearestPage() {
		final int pageWidth = getWidth();
		// Adding half a page rounds to the nearest page: width 480 and scrollX 250 give
		// (250+240)/480 = 1, while scrollX 200 gives 0.
		int pageIndex = (getScrollX() + (pageWidth / 2)) / pageWidth;
		scrollToPage(pageIndex);
	}

	public void scrollToPage(int index) {
		boolean stop = false;
		// A request beyond the last page notifies the listener; unless stopAtEnd is set it then
		// proceeds, clamped to the last page.
		if(index > getChildCount() - 1)
		{
			notifyLastPage();
			if(stopAtEnd)
				stop = true;
		}

		if(!stop)
		{
			int realIndex = 0;
			// Clamps into 0..childCount-1; e.g. with 3 children, 5 becomes 2 and -1 becomes 0.
			realIndex = Math.max(0, Math.min(index, getChildCount() - 1));

			notifyPageSelected(realIndex);

			int scrollIndex = realIndex;
			if(!snapEnabled)
				scrollIndex = currentPage;
			// Already aligned means no animation, no currentPage change and no scrolled
			// notification, though the selection was still reported.
			if(getScrollX() != (getWidth() * scrollIndex)) 
			{
				final int delta = getWidth() * scrollIndex - getScrollX();
				scroller.startScroll(getScrollX(), 0, delta, 0,
						Math.abs(delta) * 2);
				currentPage = scrollIndex;
				invalidate();
				if(snapEnabled)
					notifyPageScrolled(currentPage, true);
			}
		}
		
	}

	public void notifyPageScrolled(int index, boolean fromUser)
	{
		if(scrollListener != null)
			scrollListener.onPageScrolled(index, fromUser);
	}
	
	public void setScrollListener(ScrollListener l)
	{
		scrollListener = l;
	}
	
	public void setSnapEnabled(boolean flag)
	{
		snapEnabled = flag;
	}

	/**
	 * While false, drags are neither taken from the children nor followed, so the page stays put.
	 */
	public void setScrollable(boolean flag)
	{
		scrollable = flag;
	}

	public void stopAutoScroll()
	{
		autoScrollEnabled = false;
		removeCallbacks(autoScrollTask);
	}
	
	public void setCurrentPage(int index)
	{
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		currentPage = index;
		scrollTo(currentPage * getWidth(), 0);
	}
	
	public void startAutoScroll()
	{	
		autoScrollEnabled = true;
		removeCallbacks(autoScrollTask);
		postDelayed(autoScrollTask, 5000);
	}

	public void notifyPageSelected(int index)
	{
		if(scrollListener != null)
			scrollListener.onPageSelected(index);
	}
	
	@Override
	public void computeScroll() {
		// True while the Scroller animates; each frame moves to its position and asks for another
		// draw until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	public void notifyLastPage()
	{
		if(lastPageListener != null)
			lastPageListener.onLastPage();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		boolean result = false;

		if (!scrollable) {
			result = false;
		} else if (action == MotionEvent.ACTION_MOVE && touchState != 0) {
			result = true;
		} else {
			final float x = ev.getX();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				touchState =
					scroller.isFinished() ? 0 : 1;
				break;
			case MotionEvent.ACTION_MOVE:
				// lastX is not updated on moves here, so the distance is measured from the down
				// point.
				final int xDiff = (int) Math.abs(lastX - x);

				if (xDiff > touchSlop) {
					touchState = 1;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = 0;
				break;
			}

			// Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
			// child.
			result = touchState != 0;
		}

		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			int childLeft = 0;
			final int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					final int childWidth = child.getMeasuredWidth();
					child.layout(childLeft, 0, childLeft + childWidth, child
							.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the exact size when the spec is EXACTLY; otherwise the suggested minimum, capped
		// by an AT_MOST limit.
		final int width =
			resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height =
			resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		final int widthMeasureSpec2 =
			MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		final int heightMeasureSpec2 =
			MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(widthMeasureSpec2, heightMeasureSpec2);
		}
		// Keeps the current page aligned after a size change; e.g. page 2 at width 800 sets
		// scrollX 1600.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch restarts the auto-scroll countdown if enabled, or removes any pending run.
		if(autoScrollEnabled)
			startAutoScroll();
		else
			stopAutoScroll();
		
		// Returns only after the auto-scroll handling, so touches still reset its countdown.
		if (!scrollable) {
			return true;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			if(!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta and scrolls toward later pages; drags
			// are not bounded at either end.
			int deltaX = (int)(lastX - x);
			lastX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker2 = velocityTracker;
			velocityTracker2.computeCurrentVelocity(1000);
			int velocityX = (int)velocityTracker2.getXVelocity();

			// Faster than 600 px/s rightward goes back a page, leftward forward; e.g. +800 on page
			// 2 goes to page 1, while +300 snaps to the nearest page.
			if (velocityX > 600 && currentPage > 0) {
				scrollToPage(currentPage - 1);
			} else if (velocityX < -600 && currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1);
			} else {
				snapToNearestPage();
			}

			if(velocityTracker != null)
			{
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToNearestPage();
			if(velocityTracker != null)
			{
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchState = 0;
			break;
		}

		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		// autoScrollEnabled survives focus loss, so regaining focus restarts the countdown.
		if(hasWindowFocus && autoScrollEnabled)
		{
			startAutoScroll();
		}
		else
			removeCallbacks(autoScrollTask);
	}
}
