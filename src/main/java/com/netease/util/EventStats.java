/*
 * Wraps the ReportCore statistics calls, always handing them the application context rather than
 * the caller's. reportEvent logs each event locally before forwarding it, and reportError turns a
 * failed request into up to three events: the network type, the shortened exception message, and
 * the API prefix of the request URL when that URL matches one of the known endpoints.
 */
package com.netease.util;

import android.content.Context;
import android.text.TextUtils;

import com.netease.stats.ReportCore;

import java.util.List;

public class EventStats {
    /**
     * Collapses a request URL to the first known prefix it starts with, so calls that differ only
     * in trailing ids or parameters are counted under one value; a URL matching none returns "".
     */
    private static String getApiPrefix(String str) {
        if (str.startsWith("http://m.portal.example/api/software2/2/hotplist2_2_")) {
            return "http://m.portal.example/api/software2/2/hotplist2_2_";
        }
        if (str.startsWith("http://m.portal.example/api/software2/2/android_mantle_")) {
            return "http://m.portal.example/api/software2/2/android_mantle_";
        }
        if (str.startsWith("http://m.portal.example/api/software2/hotlist/2")) {
            return "http://m.portal.example/api/software2/hotlist/2";
        }
        if (str.startsWith("http://m.portal.example/api/software2/latestlist/2")) {
            return "http://m.portal.example/api/software2/latestlist/2";
        }
        if (str.startsWith("http://m.portal.example/api/software2/2/getone_")) {
            return "http://m.portal.example/api/software2/2/getone_";
        }
        // The last check folds into the return, so the empty string is the fallback for every
        // unknown URL.
        return str.startsWith("http://m.portal.example/api/comments/getComments/2") ? "http://m.portal.example/api/comments/getComments/2" : "";
    }

    public static List filterList(List list) {
        return ReportCore.filterList(list);
    }

    public static String getPref(String str, String str2) {
        return ReportCore.getPref(str, str2);
    }

    public static void initStats(Context context) {
    	ReportCore.initStats(context.getApplicationContext());
    }

    public static void initSdk(Context arg) {
    	ReportCore.initSdk(arg.getApplicationContext());
    }

    /**
     * The URL argument must be non-null, since the prefix test calls startsWith on it.
     */
    public static void reportError(Context context, Exception exception, String str) {
        reportEvent(context, "getresponse_network", NetUtils.getNetworkTypeName(context.getApplicationContext()));
        // The message passes through truncateForDisplay before being sent, keeping long error
        // texts to a displayable length.
        reportEvent(context, "getresponse_type", "" + FormatUtils.truncateForDisplay(exception.getMessage()));
        String getApiPrefix = getApiPrefix(str);
        // The API event is skipped for unknown URLs, so such a failure reports only the network
        // and type events.
        if (!TextUtils.isEmpty(getApiPrefix)) {
            reportEvent(context, "getresponse_api", getApiPrefix);
        }
    }

    /**
     * Logs with the "CollectEvent" tag first, so events show in the log even if the report call
     * then fails.
     */
    public static void reportEvent(Context context, String str, String str2) {
        ApperLog.logInfo("CollectEvent " + str + " " + str2);
        ReportCore.reportEvent(context.getApplicationContext(), str, str2);
    }

    public static void syncStats(Context context) {
    	ReportCore.syncStats(context.getApplicationContext());
    }

    public static int getIntValue(String str, String str2) {
        return ReportCore.getIntValue(str, str2);
    }
}
