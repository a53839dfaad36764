package com.tuya.smart.sdk.optimus.lock.bean.ble;

/**
 * The cloud's detail of one unlock method; nothing reads its fields yet.
 */
public class UnlockModeDetail {
}
