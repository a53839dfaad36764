package com.tuya.smart.sdk.optimus.lock.bean.ble;

/**
 * The cloud's answer to an unlock method sync: when distributed, ins is sent to the lock on dp
 * dpId.
 */
public class SyncData {
    public boolean distributed;
    public String dpId;
    public String ins;
}
