/*
 * Orders app row maps so rows whose "update" flag is true come first, by comparing the flags in
 * swapped order; each map must hold a Boolean "update", or compareTo throws.
 */
package com.netease.util;

import java.util.Comparator;
import java.util.HashMap;

final class UpdateFirstComparator implements Comparator {
	public int compareUpdateFlag(HashMap obj1, HashMap obj2) {
		Boolean updateFlagObj1 = (Boolean) obj1.get("update");
		Boolean updateFlagObj2 = (Boolean) obj2.get("update");
		return updateFlagObj2.compareTo(updateFlagObj1);
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		HashMap map1 = (HashMap) obj1;
		HashMap map2 = (HashMap) obj2;
		int val1 = compareUpdateFlag(map1, map2);
		return val1;
	}
}
