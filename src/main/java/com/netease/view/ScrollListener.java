/*
 * Told by ScrollLayout of the page a move targets and of pages it scrolls to.
 */
package com.netease.view;

public interface ScrollListener {

	public abstract void onPageSelected(int index);
	public abstract void onPageScrolled(int index, boolean fromUser);
	
}
