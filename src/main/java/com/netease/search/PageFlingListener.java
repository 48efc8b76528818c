/*
 * Turns horizontal flings into page changes for SearchActivity's hot-word pages; the activity
 * feeds it touches through its GestureDetector. A fling toward smaller x moves to the next page
 * and one toward larger x to the previous page, clamped to the range 1 to pageCount. Each change
 * calls setPage, which refills and re-animates the ten texts.
 */
package com.netease.search;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PageFlingListener implements GestureDetector.OnGestureListener {

    float downX;
    float upX;
    final SearchActivity activity;

    PageFlingListener(SearchActivity searchactivity) {
        super();
        activity = searchactivity;
    }

    @Override
    public boolean onDown(MotionEvent motionevent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        // Only the x positions of the start and end events are compared; fling velocity is
        // ignored.
        downX = motionevent.getX();
        upX = motionevent1.getX();
        if (downX > upX) {
            if (activity.currentPage < activity.pageCount) {
                activity.currentPage = 1 + activity.currentPage;
                activity.setPage(activity.currentPage);
            }
        } else
        if (downX < upX && activity.currentPage > 1) {
            activity.currentPage = activity.currentPage - 1;
            activity.setPage(activity.currentPage);
        }
        // Returns true for every fling, including ones that hit a page limit.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionevent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionevent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionevent) {
        return false;
    }
}
