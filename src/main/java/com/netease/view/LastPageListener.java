/*
 * Told when ScrollLayout is asked for a page past its last child.
 */
package com.netease.view;

public interface LastPageListener {

	public abstract void onLastPage();
	
}
