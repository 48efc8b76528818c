/*
 * Input stream wrapper whose skip keeps going until n bytes are skipped or the stream ends. When
 * the wrapped skip returns 0, one byte is read to tell a stall from end of stream. Example: for n
 * = 10, skips of 4 then 0 lead to a read that adds 1, giving 5 before looping on.
 */
package com.netease.image.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class FlushedInputStream2 extends FilterInputStream {

	public FlushedInputStream2(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public long skip(long n) throws IOException {
		long totalBytesSkipped = 0L;
		while (totalBytesSkipped < n) {
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			if (bytesSkipped == 0L) {
				int stream_byte = read();
				if (stream_byte < 0) {
					break; // we reached EOF
				} else {
					bytesSkipped = 1; // we read one byte
				}
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}
}
