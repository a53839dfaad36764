/*
 * Checks that the lock service, loaded the way the host loads it, hands out a TuyaBleLockDevice
 * and a TuyaWifiLockDevice for the same device id.
 */
package com.tuya.smart.optimus.lock.api;

import static com.tuya.smart.optimus.lock.api.LockTestSupport.DEV_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuyaLockManagerTest {
    @Test
    public void hostLoadsTheServiceByItsAnnotationAndGetsBothHandles() throws Exception {
        ITuyaLockManager manager = LockTestSupport.loadLockManager();
        ITuyaBleLock ble = manager.getBleLock(DEV_ID);
        ITuyaWifiLock wifi = manager.getWifiLock(DEV_ID);
        assertTrue(ble instanceof TuyaBleLockDevice && wifi instanceof TuyaWifiLockDevice);
        // The Wi-Fi handle keeps the device id it was asked for.
        assertEquals(DEV_ID, ((TuyaWifiLockDevice) wifi).mDevId);
    }
}
