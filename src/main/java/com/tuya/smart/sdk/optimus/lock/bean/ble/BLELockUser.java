package com.tuya.smart.sdk.optimus.lock.bean.ble;

import java.util.List;

/**
 * A Bluetooth lock member as the cloud lists it; the timestamps, the permanent flag and the unlock
 * type codes are filled from userTimeSet and supportOpenType after it arrives.
 */
public class BLELockUser {
    public String userId;
    public int lockUserId;
    public int userType;
    /**
     * The dp ids of the unlock types this member may use.
     */
    public List<Integer> supportOpenType;
    public String userTimeSet;

    public List<String> supportUnlockTypes;
    /**
     * In milliseconds. In the tests, a userTimeSet starting "5f5e10005f5e1e10" gives 1600000000000
     * to 1600003600000.
     */
    public long effectiveTimestamp;
    public long invalidTimestamp;
    public boolean permanent;
}
