package com.sydetix.deviceinformation;

public final class R {
    private R() {
    }
}
