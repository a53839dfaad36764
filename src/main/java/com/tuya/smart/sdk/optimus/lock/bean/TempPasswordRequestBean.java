package com.tuya.smart.sdk.optimus.lock.bean;

/**
 * A Wi-Fi lock temporary password request as the cloud takes it; times are in seconds, as text.
 */
public class TempPasswordRequestBean {
    /**
     * devId is not a constructor argument. createTempPassword sets it after build().
     */
    public String devId;
    public String password;
    public String phone;
    public String effectiveTime;
    public String countryCode;
    public String availTime;
    public String name;
    public String invalidTime;

    /**
     * The times are text in seconds, so the caller formats them, for example 1700000000 as
     * "1700000000".
     */
    public TempPasswordRequestBean(String password, String phone, String effectiveTime, String countryCode,
                                   String availTime, String name, String invalidTime) {
        this.password = password;
        this.phone = phone;
        this.effectiveTime = effectiveTime;
        this.countryCode = countryCode;
        this.availTime = availTime;
        this.name = name;
        this.invalidTime = invalidTime;
    }
}
