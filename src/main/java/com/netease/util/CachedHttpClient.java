/*
 * Fetches GET responses as UTF-8 strings through one shared Apache HttpClient and keeps a disk
 * cache of bodies keyed by the MD5 of the request URI, which it revalidates with
 * If-Modified-Since. initCache (or getCache) must open the DiskLruCache and getHttpClient must
 * build the client before fetch is called, because executeAndCache reads both static fields
 * directly. Each cache entry holds two values: index 0 is the Last-Modified header of the response
 * that filled it and index 1 is the body. The interceptors, retry handler and keep-alive strategy
 * are attached once, when the client is created.
 */
package com.netease.util;

import android.content.Context;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import com.jakewharton.disklrucache.DiskLruCache;

public class CachedHttpClient {

    /**
     * Shared by every caller; initCache reopens it whenever it is null or closed.
     */
    private static DiskLruCache cacheStore;
    
    /**
     * Read by RetryHandler: with 1, a request is retried at most once after its first failure.
     */
    static int maxRetries = 1;
    private static int maxTotalConnections = 10;
    private static int maxConnectionsPerRoute = 20;
    private static String TAG = "NeteaseHttpClient";
    private static long timeoutMillis = 60000;
    private static DefaultHttpClient httpClient = null;
    
    /**
     * Opens the cache if needed, so it can still return null when opening failed with an
     * IOException.
     */
    public static DiskLruCache getCache(Context context) {
        initCache(context);
        return cacheStore;
    }
    
    /**
     * The cache key is the MD5 digest of the URI, turned to text by ByteUtils.toHex, so equal URIs
     * always give equal keys.
     */
    private static String md5(String value) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(ByteUtils.toBytes(value,
                    Charsets.DEFAULT));
            return ByteUtils.toHex(messageDigest.digest(), false);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is treated as impossible.
            throw new AssertionError(e);
        }
    }
    
    /**
     * Returns null for a null request or a failed one; otherwise it returns the body, the cached
     * body on 304, or "rest_not_ok" for other statuses.
     */
    public static String fetch(HttpGet httpGet, Context context) {
        String content = null;
        if (httpGet != null) {
            content = executeAndCache(httpGet, context);
        }
        return content;
    }
    
    /**
     * Synchronized so that concurrent first calls build only one client. Only the first call's
     * params configure the schemes, pool limits and connection manager; later calls just replace
     * the client's params.
     */
    public static synchronized DefaultHttpClient getHttpClient(HttpParams httpParams) {
        if (httpClient == null) {
            SchemeRegistry supportedSchemes = new SchemeRegistry();
            supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443)); 
            
            // These setters write into the caller's httpParams: a 60000 ms wait for a pooled
            // connection, at most 20 connections per route and 10 in total.
            ConnManagerParams.setTimeout(httpParams, timeoutMillis);
            ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(maxConnectionsPerRoute));
            ConnManagerParams.setMaxTotalConnections(httpParams, maxTotalConnections);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
            httpClient = new DefaultHttpClient(ccm, httpParams);
            httpClient.addRequestInterceptor(new AcceptEncodingInterceptor());
            httpClient.addResponseInterceptor(new ResponseInterceptor());
            
            HttpRequestRetryHandler requestRetryHandler = new RetryHandler();
            ((DefaultHttpClient) httpClient).setHttpRequestRetryHandler(requestRetryHandler);
            
            ConnectionKeepAliveStrategy kas = new KeepAliveDurationStrategy();
            httpClient.setKeepAliveStrategy(kas);
        }
        else {
            httpClient.setParams(httpParams);
        }
        
        return httpClient;
    }
    
    /**
     * Sends the GET, made conditional when a cached entry exists, and picks the result by status
     * code. Any exception is reported through EventStats and leaves content as it was, normally
     * null. The snapshot is closed in finally on every path.
     */
    private static String executeAndCache(HttpGet httpGet, Context context) {
        String uriString, key, lastModified, content;
        DiskLruCache.Snapshot cacheSnapshot = null;
        
        uriString = null;
        key = null;
        lastModified = null;
        content = null;
            
        try {
            uriString = httpGet.getURI().toString();
            key = md5(uriString);
            
            cacheSnapshot = cacheStore.get(key);
            if (cacheSnapshot != null) {
                lastModified = cacheSnapshot.getString(0);
                if (lastModified != null) {
                    // Only a previously stored Last-Modified value is sent back, so the server can
                    // answer 304 with no body.
                    httpGet.setHeader("If-Modified-Since", lastModified);
                }
            }
            
            HttpResponse response = httpClient.execute(httpGet);
            final int statusCode = response.getStatusLine().getStatusCode();
            ApperLog.logError("getContent uri " + uriString);
            ApperLog.logError("getContent statuscode " + statusCode);
            
            switch (statusCode) {
            case HttpStatus.SC_NOT_MODIFIED:
                if (cacheSnapshot != null) {
                    content = cacheSnapshot.getString(1);
                } else {
                    // A 304 with no cached entry has nothing to return, so the key is removed, the
                    // removal is flushed, and content stays null.
                    cacheStore.remove(key);
                    cacheStore.flush();
                }
                break;
            case HttpStatus.SC_OK:
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The body is returned even if storing it below fails, because the inner catch
                    // only prints the error.
                    content = EntityUtils.toString(entity, "UTF-8");
                    try {
                        DiskLruCache.Editor cacheEditor = cacheStore.edit(key);
                        final Header lastModifiedHeader = response.getLastHeader("Last-Modified");
                        // Only a response with a Last-Modified header and a non-empty body is
                        // stored, since that header is what a later request sends for
                        // revalidation; otherwise any old entry for the key is dropped.
                        if (lastModifiedHeader == null || content == null
                                || "".equalsIgnoreCase(content)) {
                            // DiskLruCache.edit returns null while another edit of the same key is
                            // in progress, so both branches check for it.
                            if (cacheEditor != null) {
                                cacheEditor.abort();
                            }
                            cacheStore.remove(key);
                        } else if (cacheEditor != null) {
                            cacheEditor.set(0, lastModifiedHeader.getValue());
                            cacheEditor.set(1, content);
                            cacheEditor.commit();
                        }
                        cacheStore.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // Consuming the body of an unwanted response releases its connection back to the
                // pool.
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                // Unlike the exception paths, which return null, any other status returns this
                // fixed marker.
                content = "rest_not_ok";
                break;
            }
        } catch (ClientProtocolException cpe) {
            EventStats.reportError(context, cpe, httpGet.getURI().toString());
            cpe.printStackTrace();
        } catch (IOException ioe) {
            EventStats.reportError(context, ioe, httpGet.getURI().toString());
            ioe.printStackTrace();
        } catch (Exception e) {
            EventStats.reportError(context, e, httpGet.getURI().toString());
            e.printStackTrace();
        } finally {
            if (cacheSnapshot != null) {
                cacheSnapshot.close();
            }
        }
        return content;
    }
    
    /**
     * Opens a cache of at most 10 MiB (10,485,760 bytes) with two values per entry in the app
     * cache directory. On IOException the field keeps its previous value, which may be null or a
     * closed cache.
     */
    public static void initCache(Context context){
        try {           
            if(cacheStore == null) {
            	cacheStore = DiskLruCache.open(context.getCacheDir(),
                        201202, 2, 10 * 1024 * 1024);
            }
            if(cacheStore.isClosed()) {
            	cacheStore = DiskLruCache.open(context.getCacheDir(),
                        201202, 2, 10 * 1024 * 1024);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
}
