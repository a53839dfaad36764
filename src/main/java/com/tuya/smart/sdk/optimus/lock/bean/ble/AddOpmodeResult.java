package com.tuya.smart.sdk.optimus.lock.bean.ble;

/**
 * The cloud's answer to adding an unlock method: the id it gave the method.
 */
public class AddOpmodeResult {
    /**
     * A long, so ids above the int range come through whole.
     */
    public long opModeId;
}
