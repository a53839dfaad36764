package com.tuya.smart.sdk.optimus.lock.bean.ble;

/**
 * One unlock method of a member; opmode is its dp id and unlockType the dp code, unlockAttr 1 marks
 * a hijack method.
 */
public class UnlockMode {
    public String unlockModeId;
    public String userId;
    public int userType;
    /**
     * lockUserId is the member's number on the lock; userId is the cloud's id.
     */
    public int lockUserId;
    public String opmode;
    public String unlockType;
    public String unlockId;
    public String unlockName;
    public int unlockAttr;
}
