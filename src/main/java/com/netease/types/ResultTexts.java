package com.netease.types;

public class ResultTexts {
	public String name,value,summary;
	/**
	 * All three fields start as empty strings, never null.
	 */
	public ResultTexts(){
		name="";
		value="";
		summary="";
	}
}
