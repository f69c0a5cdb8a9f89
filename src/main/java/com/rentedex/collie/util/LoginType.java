package com.rentedex.collie.util;

/** Login kinds; type is the loginType value sent to the server (used as .type and getType()). */
public enum LoginType {
    MOBILE("mobile"),
    USERNAME("username"),
    SEED("seed"),
    SMS_AUTH("sms_auth");

    private final String type;

    LoginType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
