/*
 * The UTF-8 charset, looked up once and shared as the default encoding.
 */
package com.netease.util;

import java.nio.charset.Charset;

public class Charsets {

    public static final Charset DEFAULT = Charset.forName("UTF-8");
}
