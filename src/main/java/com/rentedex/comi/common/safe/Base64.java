package com.rentedex.comi.common.safe;

/**
 * The java.util.Base64 surface (basic alphabet, no line breaks) for API levels below 26,
 * backed by android.util.Base64.
 */
public final class Base64 {
    private static final Decoder DECODER = new Decoder();
    private static final Encoder ENCODER = new Encoder();

    private Base64() {
    }

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static final class Decoder {
        /** Throws IllegalArgumentException on text outside the Base64 alphabet. */
        public byte[] decode(String src) {
            return android.util.Base64.decode(src, android.util.Base64.NO_WRAP);
        }
    }

    public static final class Encoder {
        public String encodeToString(byte[] src) {
            return android.util.Base64.encodeToString(src, android.util.Base64.NO_WRAP);
        }
    }
}
