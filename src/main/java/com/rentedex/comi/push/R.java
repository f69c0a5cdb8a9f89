package com.rentedex.comi.push;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static int alert_push = 2131558458;
    }
}
