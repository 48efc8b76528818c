package com.netease.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The display rules of FormatUtils.formatSize and formatCount. */
public class FormatUtilsTest {

	@Test
	public void sizeInBytesGetsKOrMUnits() {
		assertEquals("512K", FormatUtils.formatSize("524288"));
		// K rounds down to whole kilobytes.
		assertEquals("1K", FormatUtils.formatSize("2047"));
		assertEquals("1.5M", FormatUtils.formatSize("1572864"));
		assertEquals("1M", FormatUtils.formatSize("1048576"));
	}

	@Test
	public void sizeThatIsNotAByteCountIsKept() {
		assertEquals("3.2M", FormatUtils.formatSize("3.2M"));
		assertEquals("", FormatUtils.formatSize(""));
		assertEquals("", FormatUtils.formatSize(null));
	}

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
