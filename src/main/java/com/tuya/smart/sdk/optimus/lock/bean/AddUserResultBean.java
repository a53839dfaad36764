package com.tuya.smart.sdk.optimus.lock.bean;

/**
 * The cloud's answer to adding a Wi-Fi lock member: the new member's id.
 */
public class AddUserResultBean {
    /**
     * Handed to the addLockUser caller as the new member's id.
     */
    public String userId;
}
