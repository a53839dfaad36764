package com.tuya.smart.optimus.lock.api;

/**
 * Entry point for lock handles; each call builds a fresh object for the device id.
 */
public interface ITuyaLockManager {
    /**
     * 获取蓝牙锁。定义见{@link ITuyaBleLock}
     */
    ITuyaBleLock getBleLock(String devId);

    /**
     * 获取 WIFI 锁。定义见{@link ITuyaWifiLock}
     */
    ITuyaWifiLock getWifiLock(String devId);
}
