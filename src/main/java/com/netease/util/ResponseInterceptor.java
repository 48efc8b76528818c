package com.netease.util;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * The response side of AcceptEncodingInterceptor: a body the server sent gzip-encoded is handed
 * on through GzipDecompressingEntity, so readers get the plain text.
 */
final class ResponseInterceptor implements HttpResponseInterceptor {

    @Override
    public void process(HttpResponse response, HttpContext httpContext) {
        final HttpEntity entity = response.getEntity();
        if (entity == null) {
            return;
        }
        final Header encoding = entity.getContentEncoding();
        if (encoding != null) {
            for (HeaderElement element : encoding.getElements()) {
                if (element.getName().equalsIgnoreCase("gzip")) {
                    response.setEntity(new GzipDecompressingEntity(entity));
                    return;
                }
            }
        }
    }
}
