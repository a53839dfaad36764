/*
 * Pairs an unlock type string with a password number; Record.DataBean and WifiLockUser both embed
 * it.
 */
package com.tuya.smart.optimus.lock.api.bean;

public class UnlockRelation {
    public String unlockType;
    public int passwordNumber;


    @Override
    public String toString() {
        return "UnlockRelation{" +
                "unlockType=" + unlockType +
                ", passwordNumber=" + passwordNumber +
                '}';
    }
}
