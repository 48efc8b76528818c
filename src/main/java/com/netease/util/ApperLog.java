/*
 * Static logging helpers that pass a message to Android's Log at verbose, warn, debug, info or
 * error level under the tag "Apper", and each does nothing while the shared enabled flag is false.
 */
package com.netease.util;

import android.util.Log;

public class ApperLog
{
    /**
     * Checked by every helper on each call; as initialised it keeps all output off.
     */
    private static boolean enabled = false;

    public static void logVerbose(String s)
    {
        // Appending to an empty prefix gives the same text as s, except that a null s becomes
        // "null".
        if (enabled)
            Log.v("Apper", (new StringBuilder()).append("").append(s).toString());
    }
    
    public static void logWarningWithThrowable(String s, Throwable throwable)
    {
        if (enabled)
            Log.w("Apper", (new StringBuilder()).append("").append(s).toString(), throwable);
    }

    public static void logDebug(String s)
    {
        if (enabled)
            Log.d("Apper", (new StringBuilder()).append("").append(s).toString());
    }

    public static void logInfo(String s)
    {
        if (enabled)
            Log.i("Apper", (new StringBuilder()).append("").append(s).toString());
    }

    public static void logWarn(String s)
    {
        if (enabled)
            Log.w("Apper", (new StringBuilder()).append("").append(s).toString());
    }
    
    public static void logError(String s)
    {
        if (enabled)
            Log.e("Apper", (new StringBuilder()).append("").append(s).toString());
    }
}
