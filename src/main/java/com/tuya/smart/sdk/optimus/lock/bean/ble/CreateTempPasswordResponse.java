package com.tuya.smart.sdk.optimus.lock.bean.ble;

/**
 * The cloud's answer to creating a temporary password: its id, as decimal text.
 */
public class CreateTempPasswordResponse {
    /**
     * Decimal text: "31" reaches the temporary password listener as id 31.
     */
    public String pwdId;
}
