// Stand-in for XMStringUtils of the Xiaomi push server SDK (com.xiaomi.xmpush.server), which no
// registry serves; AbstractClient uses isBlank for header defaults.
package com.xiaomi.xmpush.server;

public class XMStringUtils {
    /** True for null, empty, or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
