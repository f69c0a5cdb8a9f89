package com.rentedex.comi.recording_card;

public final class R {
    private R() {}

    public static final class style {
        private style() {}
        public static int Theme_TokenInterceptorkt = 0x7f1402a0;
        public static int AppTheme_NoActionBar = 0x7f14000d;
    }

    public static final class color {
        private color() {}
        public static int black = 0x7f060022;
        public static int purple_200 = 0x7f060332;
        public static int purple_500 = 0x7f060333;
        public static int purple_700 = 0x7f060334;
        public static int teal_200 = 0x7f06034a;
        public static int teal_700 = 0x7f06034b;
        public static int white = 0x7f060364;
    }
}
