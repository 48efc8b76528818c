/*
 * Wraps a stream so that skip(n) continues until n bytes are skipped or the stream ends. Whenever
 * the inner skip returns 0, it reads one byte to make progress. For example, in skip(10), an inner
 * skip of 0 followed by a successful read counts 1 and then retries for 9.
 */
package com.netease.image.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流
 *
 */
class FlushedInputStream extends FilterInputStream {
	
	public FlushedInputStream(InputStream paramInputStream) {
		super(paramInputStream);
	}

	@Override
	public long skip(long n) throws IOException {
		long  totalBytesSkipped;;
		totalBytesSkipped = 0L;
		while (totalBytesSkipped < n) {
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			if (bytesSkipped == 0L) {
				int b = read();
				if (b < 0) {
					break;
				}
				else {
					bytesSkipped = 1; // read one byte
				}
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}

}
