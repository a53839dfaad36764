/*
 * Single callback that reports an online or offline flag.
 */
package com.tuya.smart.optimus.lock.api.callback;

public interface ConnectListener {
    void onStatusChanged(boolean online);
}
