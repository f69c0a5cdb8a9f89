package com.rentedex.comi.jsbridge;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static int comi_bridge_config = 2132148225;
    }

   public static final class string {
        private string() {
        }

        public static int browser_open_toast = 2131951675;
        public static int click_reload = 2131951708;
        public static int func_not_execute = 2131951813;
        public static int params_error = 2131952036;
        public static int ssl_invalid = 2131952173;
        public static int web_load_failed = 2131952242;
    }
}
