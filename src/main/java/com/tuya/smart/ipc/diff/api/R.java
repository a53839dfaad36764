package com.tuya.smart.ipc.diff.api;

public final class R {
    private R() {}
}
