package com.tuya.smart.sdk.optimus.lock.bean;

/**
 * A Wi-Fi lock temporary password as the cloud lists it; times are in seconds.
 */
public class TempPasswordResultBean {
    public int id;
    public String name;
    public String phone;
    public String countryCode;
    public int status;
    public int sequenceNumber;
    /**
     * Seconds. The Wi-Fi handle multiplies these by 1000 before handing them on.
     */
    public long effectiveTime;
    public long invalidTime;
    public long createTime;
}
