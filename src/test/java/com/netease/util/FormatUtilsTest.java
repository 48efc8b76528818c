package com.netease.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The display rule of FormatUtils.formatCount. */
public class FormatUtilsTest {

	@Test
	public void countSwitchesToWanAndRoundsDown() {
		assertEquals("0", FormatUtils.formatCount(0));
		assertEquals("0", FormatUtils.formatCount(-5));
		assertEquals("9999", FormatUtils.formatCount(9999));
		assertEquals("1万", FormatUtils.formatCount(10000));
		assertEquals("1.5万", FormatUtils.formatCount(15999));
		assertEquals("10万", FormatUtils.formatCount(100000));
	}
}
