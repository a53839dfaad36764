/*
 * Single callback that is handed a device id and an int unlock type.
 */
package com.tuya.smart.optimus.lock.api.callback;

public interface RemoteUnlockListener {
    void onReceive(String devId, int unlockType);
}
