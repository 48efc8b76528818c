// Stand-in for the sign-in service SDK's ordered parameter list (com.f.weibo.ParameterList):
// the sign-in service cannot be had here.
package com.f.weibo;

import java.util.ArrayList;
import java.util.List;

/** Key-value pairs in the order they were added; a key may repeat. */
public class ParameterList {
	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	public String getValue(int index) {
		return values.get(index);
	}
}
