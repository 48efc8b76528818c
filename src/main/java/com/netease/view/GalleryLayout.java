/*
 * Lays children in one row, each measured to the size set by setItemSize, and scrolls them
 * horizontally by drag and fling. Touches pass through onInterceptTouchEvent, which takes the
 * gesture from the children once it passes the touch slop. onTouchEvent then scrolls with the
 * finger and calls settleScroll on release. settleScroll animates back into 0..maxScrollX or one
 * PAGE_WIDTH step using the Scroller, driven by computeScroll, and reports a range of child
 * indexes to the listener. maxScrollX and contentWidth come from the latest layout and measure
 * passes.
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

import com.netease.apper.APP;

/**
 * A horizontally scrolling layout of fixed-size items that settles flings by
 * a fixed page width.
 */
public class GalleryLayout extends ViewGroup {
    /**
     * 160 dp in pixels, the most one fling moves the scroll; at density 2.0 it is 320 px.
     */
    private static final int PAGE_WIDTH = (int) (APP.density * 160);


    /** Velocity tracker used to handle fling gesture */
    private VelocityTracker velocityTracker;

    private float lastX;
    private int itemWidth;
    private int itemHeight;

    private int contentWidth;

    private boolean dragging = false;

    private IntPairCallback scrollListener = null;

    public void setItemSize(int itemWidth, int itemHeight) {
        // Each item gets an extra gap of (int)(6*density + 1) px; at density 1.5 that is 10, so a
        // 100-pixel item is measured 110 wide. itemWidth is the step in scrollToItem and the
        // divisor in settleScroll, so it must be set before any touch settles.
        this.itemWidth = itemWidth + (int) (6 * APP.density + 1);
        this.itemHeight = itemHeight + (int) (6 * APP.density + 1);
    }

    public void setScrollListener(IntPairCallback cb) {
        scrollListener = cb;
    }

    public void scrollToItem(int index) {
        // Clamps to existing children; with none the upper bound is -1 and max lifts it to 0. The
        // target is not limited to maxScrollX.
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        scrollTo(index * itemWidth, 0);
    }

    public void notifyScroll(int left, int right) {
        if (null != scrollListener) {
            scrollListener.onPair(left, right);
        }
    }

    /**
     * Largest offset settleScroll allows, set by onLayout; negative when the children are narrower
     * than the view.
     */
    private int maxScrollX = 0;
    /** Scroller instance to scroll */
    private Scroller scroller;
    /** Touch slop in pixels */
    private int touchSlop;

    public GalleryLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public GalleryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Compute the scroll according to the fling velocity and page-splitting
     * strategy.
     * 
     * @param velocity
     */
    public void settleScroll(int velocity) {
        int dx = 0;
        // Out of range, or three children or fewer, snaps back to 0, except that a scroll past the
        // right end with more than three children returns to maxScrollX.
        if (getScrollX() > maxScrollX || getScrollX() < 0 || getChildCount() <= 3) {
            dx = 0 - getScrollX();
            if (getScrollX() > maxScrollX) {
                if (getChildCount() > 3) {
                    dx = maxScrollX - getScrollX();
                }
            }
        } else if (velocity < -600) {
            dx = Math.min(maxScrollX - getScrollX(), PAGE_WIDTH);
        } else if (velocity > 600) {
            dx = Math.max(0 - getScrollX(), -PAGE_WIDTH);
        }

        if (dx != 0) {
            // Duration is 3 ms per pixel, so a 320-pixel page takes 960 ms; invalidate starts the
            // draws that call computeScroll.
            scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 3);
            invalidate();
        }
        // Indexes use the position before the animation moves it: at scrollX 250 with itemWidth
        // 110, l = 2 + 1 = 3 and r = 7, then r is capped at the last child index.
        int l = getScrollX() / itemWidth + 1;
        int r = l + 4;
        l = Math.max(0, l);
        r = Math.min(getChildCount() - 1, r);
        notifyScroll(l, r);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current position and asks for another draw until the
        // animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // If we are already dragging, keep intercepting
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && dragging) {
            return true;
        }

        float x = event.getX();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // down event
            lastX = x;
            // if the scroller is already stopped, we are not dragging.
            // In this case, we should not intercept the event and let
            // the children receive it.
            dragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            // lastX is not updated here, so the slop test measures the whole distance from the
            // down position.
            float dx = lastX - x;
            if ((int) Math.abs(dx) > touchSlop) {
                dragging = true;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            dragging = false;
            break;
        default:
            break;
        }

        // Returning true sends this and later events of the gesture to onTouchEvent instead of the
        // children.
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out on every layout pass. GONE children take no width.
        int itemOffset = (int) (6 * APP.density + 1);
        int childCount = getChildCount();
        // maxScrollX is total width plus itemOffset minus the view width: five 110-pixel children,
        // offset 10 and a 480-pixel view give 550 + 10 - 480 = 80. With no children it keeps its
        // previous value.
        int totalW = 0;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                int tmpW = v.getMeasuredWidth();
                // Children follow each other with no spacing beyond their measured widths, which
                // already include the setItemSize gap, all shifted right by itemOffset and
                // top-aligned.
                v.layout(totalW + itemOffset, 0, totalW + tmpW + itemOffset, v.getMeasuredHeight());
                totalW += tmpW;
            }
            // 减掉屏幕宽度才是最后一个可以拉倒的也
            maxScrollX = totalW + itemOffset - contentWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's own size comes only from the specs and minimum size, not from its children;
        // contentWidth keeps that width for onLayout.
        int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(w, h);
        contentWidth = w;
        // Every child is forced to exactly itemWidth by itemHeight, whatever its own layout
        // params.
        int cw = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int ch = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(cw, ch);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is recycled on UP and CANCEL, so each gesture starts with a fresh one.
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        int action = event.getAction();
        float x = event.getX();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            int deltaX = (int) (lastX - x);
            lastX = x;
            // Dragging is not clamped, so content can be pulled past either end; settleScroll
            // brings it back on release.
            scrollBy(deltaX, 0);
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel settles with zero velocity, so it only snaps back into range and never
            // pages.
            settleScroll(0);
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            dragging = false;
            break;
        case MotionEvent.ACTION_UP:
            VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity is in pixels per second, positive when the finger moves right; the tracker
            // is non-null because it was created at the top of this call.
            velocityTracker.computeCurrentVelocity(1000);
            int initialVelocity = (int) velocityTracker.getXVelocity();
            settleScroll(initialVelocity);
            // Don't forget to recycle the tracker
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            dragging = false;
            break;
        default:
            break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
