/*
 * Decides whether the shared HTTP client resends a request after an IOException, allowing at most
 * CachedHttpClient.maxRetries retries.
 */
package com.netease.util;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext htc) {
        boolean shouldTryAgain = false;
        
        // executionCount is 1 after the first failure, so with maxRetries at 1 a second failure is
        // never retried.
        if(executionCount > CachedHttpClient.maxRetries) {
            return shouldTryAgain;
        }
        
        if (exception instanceof NoHttpResponseException) {
            shouldTryAgain = true;
        } else if (exception instanceof SocketTimeoutException) {
            shouldTryAgain = true;
        } else if (exception instanceof ConnectTimeoutException) {
            shouldTryAgain = true;
        } else if (!(((HttpRequest) htc.getAttribute("http.request")) instanceof HttpEntityEnclosingRequest)) {
            shouldTryAgain = true;
        }
        
        return shouldTryAgain;
    }
}
