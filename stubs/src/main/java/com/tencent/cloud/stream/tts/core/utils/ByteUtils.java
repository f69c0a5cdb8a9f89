// Stand-in for ByteUtils of the Tencent streaming speech synthesis SDK
// (com.tencent.cloud.stream.tts), which no registry serves.
package com.tencent.cloud.stream.tts.core.utils;

public class ByteUtils {
    /** a followed by b, in a new array. */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] joined = new byte[a.length + b.length];
        System.arraycopy(a, 0, joined, 0, a.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }
}
