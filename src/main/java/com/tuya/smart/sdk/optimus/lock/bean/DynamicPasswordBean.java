package com.tuya.smart.sdk.optimus.lock.bean;

/**
 * The cloud's answer to a dynamic password request.
 */
public class DynamicPasswordBean {
    public String dynamicPassword;

    /**
     * Read by getDynamicPassword and handed on unchanged.
     */
    public String getDynamicPassword() {
        return dynamicPassword;
    }
}
