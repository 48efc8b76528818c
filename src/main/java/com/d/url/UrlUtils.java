/*
 * Static helpers for URL text: parseQuery splits a query string into undecoded name/value pairs,
 * and decodeUrl turns percent escapes into bytes and reads them as UTF-8.
 */
package com.d.url;

import org.apache.http.message.BasicNameValuePair;

import common.io.FileTextReader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UrlUtils {
	public static String readFile(File file){
		return new FileTextReader().read(file);
	}
	
	/**
	 * Terms that are empty or lack '=' are dropped, and each term splits at its first '=' only:
	 * "?a=1&b&c=x=y" gives a=1 and c=x=y.
	 */
	public static List parseQuery(String url){
		if(url != null && url.startsWith("?")){
			url = url.substring(1);
		}
		List result = new ArrayList();
		if(url == null || url.equals("")){
			return result;
		}
		String[] keyArray = url.split("&");
		int ii = 0;
		for(; ii<keyArray.length; ++ii){
			String key = keyArray[ii];
			if(key == null || key.equals("")){
				continue;
			}
			if(key.indexOf('=') <= -1){
				continue;
			}
			String[] ab = key.split("=", 2);
			result.add(new BasicNameValuePair(ab[0], ab[1]));
		}
		return result;
	}
	
	/**
	 * The first loop sizes the byte array and the second fills it, so "a%20b" gives bytes 61 20
	 * 62, read as "a b". Each '%' needs two hex digits after it, or the decoding throws.
	 */
	public static String decodeUrl(String encoded){
		String result;
		// each %XX escape takes one byte
		int length = 0;
		for(int ii=0; ii<encoded.length(); ++ii){
			if(encoded.charAt(ii) == '%'){
				ii += 2;
			}
			++length;
		}
		byte[] toParse = new byte[length];
		for(int ii=0, jj=0; ii<encoded.length(); ++ii, ++jj){
			if(encoded.charAt(ii) == '%'){
				toParse[jj] = Integer.valueOf(""+encoded.charAt(ii+1)+encoded.charAt(ii+2), 16).byteValue();
				ii += 2;
			}else{
				toParse[jj] = (byte)encoded.charAt(ii);
			}
		}
		try {
			result = new String(toParse, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
}
