/*
 * Holds shared string constants for building URL query strings and naming the UTF-8 charset.
 */
package com.xiaomi.xmpush.server;

public class BuilderSupport {
    public static final String UTF8 = "UTF-8";
    public static final String QUESTION_MARK = "?";
    public static final String SIGN_EQUAL = "=";
    public static final String SIGN_AND = "&";
}
