package com.dorvivex.ap.sdk;

public final class R {
    private R() {}

    public static final class style {
        private style() {}
        public static int AppTheme_NoActionBar = 0x7f14000d;
    }
}
