package com.netease.apper.base;

/**
 * Callback that receives a string result.
 */
public interface StringCallback{
	
	/**
	 * Receives the string result produced by the caller.
	 */
	public void onResult(String content);
	
	
}
