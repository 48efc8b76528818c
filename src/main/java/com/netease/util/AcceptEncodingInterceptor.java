/*
 * Request interceptor that asks servers for gzip-compressed responses by adding an Accept-Encoding
 * header, and leaves any header the caller already set untouched.
 */
package com.netease.util;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class AcceptEncodingInterceptor implements HttpRequestInterceptor {

    /**
     * Adds Accept-Encoding gzip header if no other Accept-Encoding header exists.
     */
    @Override
    public void process(HttpRequest request, HttpContext httpContext) {

        if (!request.containsHeader("Accept-Encoding")) {
            // Goes through ApperLog, so it writes only while logging is enabled.
            ApperLog.logError("Accept-Encoding gzip");
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
    
}
