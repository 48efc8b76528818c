package com.netease.types;

public class ResultTexts {
	public String name,value,summary;
	public String token;
	/**
	 * name, value and summary start as empty strings, never null.
	 */
	public ResultTexts(){
		name="";
		value="";
		summary="";
	}
}
