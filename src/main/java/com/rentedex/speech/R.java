package com.rentedex.speech;

public final class R {
    private R() {}
}
