/*
 * Callback that receives two int values in a single call.
 */
package com.netease.view;

public interface IntPairCallback {
	public abstract void onPair(int int1, int int2);
}
