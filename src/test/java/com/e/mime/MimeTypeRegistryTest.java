/*
 * Checks that MimeTypeRegistry builds the same extension-to-type table from a file path and from a
 * stream, for both the plain "type ext ext" layout and the "type=... exts=a,b" layout.
 */
package com.e.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class MimeTypeRegistryTest {
	/**
	 * The text covers a comment line, a backslash carrying the png line onto the next,
	 * comma-separated exts, and spaces and quotes around '='.
	 */
	private static final String TYPES = "# comment line\n"
			+ "text/plain txt text\n"
			+ "image/png \\\n png\n"
			+ "type=application/vnd.android.package-archive exts=apk,apks\n"
			+ "type = \"text/html\" exts = htm,html\n";

	@Test
	public void readsFileAndStream() throws Exception {
		File file = File.createTempFile("mime", ".types");
		FileOutputStream out = new FileOutputStream(file);
		out.write(TYPES.getBytes("ISO-8859-1"));
		out.close();
		MimeTypeRegistry fromFile = new MimeTypeRegistry(file.getPath());
		MimeTypeRegistry fromStream = new MimeTypeRegistry(new ByteArrayInputStream(TYPES.getBytes("ISO-8859-1")));
		for (MimeTypeRegistry registry : new MimeTypeRegistry[] { fromFile, fromStream }) {
			assertEquals("text/plain", registry.getMimeType("text"));
			assertEquals("image/png", registry.getMimeType("png"));
			assertEquals("application/vnd.android.package-archive", registry.getMimeType("apks"));
			assertEquals("text/html", registry.getMimeType("html"));
			assertNull(registry.getMimeType("exe"));
			// The comment line's "#" is not registered as an extension.
			assertNull(registry.getMimeType("#"));
		}
	}

	@Test
	public void badPairStopsTheLineAndEmptyRegistryKnowsNothing() throws Exception {
		// Parsing of the line stops at the second exts, which has no '=', but css, read before it,
		// stays registered.
		MimeTypeRegistry registry = new MimeTypeRegistry(new ByteArrayInputStream(
				"type=text/css exts=css exts\n".getBytes("ISO-8859-1")));
		assertEquals("text/css", registry.getMimeType("css"));
		assertNull(new MimeTypeRegistry().getEntry("css"));
	}

	@Test
	public void tokenizerSplitsQuotesAndEquals() {
		// The tokenizer returns '=' as its own token and a quoted value as one token without its
		// quotes; repeated spaces only separate.
		MimeTokenizer tokenizer = new MimeTokenizer("type=\"a b\"  exts");
		assertEquals("type", tokenizer.nextToken());
		assertEquals("=", tokenizer.nextToken());
		assertEquals("a b", tokenizer.nextToken());
		assertEquals("exts", tokenizer.nextToken());
		assertEquals(false, tokenizer.hasMoreTokens());
	}
}
