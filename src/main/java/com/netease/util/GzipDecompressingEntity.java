/*
 * Wraps an HTTP entity so that reading it yields a gunzipped stream, and reports the unknown
 * decompressed length as -1.
 */
package com.netease.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Simple wrapper around {@link HttpEntity} that tries to uncompress the content with gzip.
 */
public class GzipDecompressingEntity extends HttpEntityWrapper {

    public GzipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    @Override
    public InputStream getContent() {
        try {
			InputStream content = wrappedEntity.getContent();
			ApperLog.logError("getContent gzip");
			// GZIPInputStream reads the gzip header as soon as it is built, so a body that is not
			// gzip fails here with an IOException.
			return new GZIPInputStream(content); 
			
		} catch(final IOException e) {
			throw sneakyRethrow(e);
		}
    }

    @Override
    public long getContentLength() {
        return -1;
    }
    
    
	/**
	 * The cast in throwAny is erased, so the original IOException escapes even though getContent
	 * declares none; the null return is never reached.
	 */
	private static RuntimeException sneakyRethrow(Throwable e) {
		GzipDecompressingEntity.<RuntimeException>throwAny(e);
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void throwAny(Throwable e) throws T {
		throw (T) e;
	}

}
