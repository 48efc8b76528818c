/*
 * Checks UrlUtils from file to pairs: readFile gives the text, parseQuery splits it into
 * name/value pairs in order, and decodeUrl turns percent escapes back into UTF-8 text.
 */
package com.d.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;

public class UrlUtilsTest {
	@Test
	public void readsParsesAndDecodes() throws Exception {
		File file = File.createTempFile("url", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("q=caf%C3%A9&page=2".getBytes("UTF-8"));
		out.close();
		List query = UrlUtils.parseQuery(UrlUtils.readFile(file));
		assertEquals(2, query.size());
		NameValuePair first = (NameValuePair) query.get(0);
		assertEquals("q", first.getName());
		assertEquals("café", UrlUtils.decodeUrl(first.getValue()));
		assertEquals("page", ((NameValuePair) query.get(1)).getName());
		// A file that does not exist reads as null.
		assertNull(UrlUtils.readFile(new File(file.getPath() + ".missing")));
	}

	@Test
	public void queryEdgeCases() {
		assertTrue(UrlUtils.parseQuery(null).isEmpty());
		assertTrue(UrlUtils.parseQuery("").isEmpty());
		assertTrue(UrlUtils.parseQuery("?").isEmpty());
		// The leading '?' is dropped, and the bare name flag and the empty part between the two
		// '&' yield no pair, leaving only id.
		List query = UrlUtils.parseQuery("?flag&&id=7");
		assertEquals(1, query.size());
		assertEquals("7", ((NameValuePair) query.get(0)).getValue());
		// A name followed by '=' and nothing keeps an empty value instead of being skipped.
		assertEquals("", ((NameValuePair) UrlUtils.parseQuery("empty=&x=9").get(0)).getValue());
	}
}
