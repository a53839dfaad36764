/*
 * Hands out lock device objects by device id. Each getBleLock or getWifiLock call builds a new
 * TuyaBleLockDevice or TuyaWifiLockDevice, and nothing is cached between calls. It reports
 * identifier 1 and version "1.0.1", and init does nothing with the context.
 */
package com.tuya.smart.optimus.lock.api;

import android.content.Context;

import com.tuya.smart.optimus.annotation.TuyaOptimusService;
import com.tuya.smart.optimus.sdk.AbstractOptimusManager;

@TuyaOptimusService(ITuyaLockManager.class)
class TuyaLockManager extends AbstractOptimusManager implements ITuyaLockManager {
    private static final String VERSION = "1.0.1";

    @Override
    public long identifier() {
        return 1L;
    }

    @Override
    public ITuyaBleLock getBleLock(String devId) {
        return new TuyaBleLockDevice(devId);
    }

    @Override
    public ITuyaWifiLock getWifiLock(String devId) {
        return new TuyaWifiLockDevice(devId);
    }

    @Override
    public String version() {
        return VERSION;
    }

    @Override
    public void init(Context context) {

    }
}
