/*
 * Converts between URL parameter text and Android Bundles, and keeps process-wide static state: a
 * shared ParameterList filled by addParam, plus the listener and dialog set by their setters.
 */
package com.f.weibo;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class WeiboUtils {
	
	private static ParameterList encoder = new ParameterList();
	private static AbstractAuthListener listener;
	private static WeiboDialog dialog = null;
	
	/**
	 * Parse a URL query and fragment parameters into a key-value bundle.
	 * 
	 * @param url
	 *            the URL to parse
	 * @return a dictionary bundle of keys and values
	 */
	public static Bundle parseUrl(String url) {
		// hack to prevent MalformedURLException
		url = url.replace("weiboconnect", "http");
		// Fragment values are added after query values, so a key present in both keeps the
		// fragment's value. A malformed URL yields an empty Bundle.
		try {
			URL u = new URL(url);
			Bundle b = parseParams(u.getQuery());
			b.putAll(parseParams(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}
	
	public static Bundle parseParams(String param){
		Bundle result = new Bundle();
		if(param != null){
			String[] terms = param.split("&");
	        int i=0;
			for (; i<terms.length; ++i) {
	                // Splitting on every '=' means "a=b=c" stores a as b; a term without '='
	                // stores its key with "". Decoding turns '+' into a space.
	                String[] keyValue = terms[i].split("=");
	                result.putString(
	                		URLDecoder.decode(keyValue[0]), 
	                		keyValue.length > 1 ? URLDecoder.decode(keyValue[1]) : "");
	        }
		}
		return result;
	    
	}
	
	/**
	 * Joins pairs as key=value with '&' and no leading '?': key "a b" with value "x&y" gives
	 * "a+b=x%26y". Null gives "".
	 */
	public static String encodeParams(ParameterList params){
		if(params != null){
			StringBuilder buffer = new StringBuilder();
			boolean first = true;
			int ii=0;
			for(; ii<params.size(); ++ii){
				if(first){
					first = false;
				}else{
					buffer.append("&");
				}
				buffer.append(
						URLEncoder.encode(params.getKey(ii))+"="+
						 URLEncoder.encode(params.getValue(ii)));
			}
			return buffer.toString();
		}else{
			return "";
		}
	}
	
	public static void setListener(AbstractAuthListener dlistener){
		listener = dlistener;
	}
	
	public static void setDialog(WeiboDialog ddialog){
		dialog = ddialog;
	}
	
	public static void addParam(String key, String value){
		encoder.add(key, value);
	}

}
