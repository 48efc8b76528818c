/*
 * Pins FormatUtils' display strings. Counts below 10000 print as they are, and negatives print as
 * 0. Larger counts print in 万 with one decimal, rounded down, and recent times print as seconds
 * ago.
 */
package com.netease.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The display rules of FormatUtils.formatCount and timeAgo. */
public class FormatUtilsTest {

	@Test
	public void countSwitchesToWanAndRoundsDown() {
		assertEquals("0", FormatUtils.formatCount(0));
		assertEquals("0", FormatUtils.formatCount(-5));
		assertEquals("9999", FormatUtils.formatCount(9999));
		assertEquals("1万", FormatUtils.formatCount(10000));
		assertEquals("1.5万", FormatUtils.formatCount(15999));
		// A whole number of 万 prints without ".0".
		assertEquals("10万", FormatUtils.formatCount(100000));
	}

	@Test
	public void timeAgoCountsSecondsUnderAMinute() {
		// The extra 100 ms keeps the elapsed time above 30 s, so the result reads 30 rather than
		// 29.
		assertEquals("30秒前", FormatUtils.timeAgo(System.currentTimeMillis() - 30100));
	}
}
