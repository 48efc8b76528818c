package com.netease.util;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * All this does is extract a "timeout" parameter out of the Keep-Alive
 * header. If it's present, use the timeout value of the response as basis
 * for pool timeout. Else use the supplied default value.
 */
final class KeepAliveDurationStrategy implements ConnectionKeepAliveStrategy {
    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext ctx) {
        long duration;

        // Only the Keep-Alive header is read. Without that header, or without a timeout parameter,
        // the 5-minute default applies.
        HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
        while (it.hasNext()) {
            HeaderElement elem = it.nextElement();
            String param = elem.getName();
            String value = elem.getValue();
            // The value is in seconds: "Keep-Alive: timeout=15" gives 15000 ms. The first timeout
            // decides. A non-numeric one returns 300000 ms at once instead of checking later
            // elements.
            if ((value != null) && param.equalsIgnoreCase("timeout")) {
                try {
                    duration = Long.parseLong(value) * 1000;
                    return duration;
                } catch (Exception ignore) {
                    return 5 * 60 * 1000;
                }
            }
        }

        // If the header doesn't have a timeout parameter, close after 5 minutes
        duration = 5 * 60 * 1000;
        return duration;
    }
}
