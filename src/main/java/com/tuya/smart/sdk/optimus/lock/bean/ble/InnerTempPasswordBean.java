package com.tuya.smart.sdk.optimus.lock.bean.ble;

import java.util.List;

/**
 * The temporary password request waiting for the lock's report; method is the dp code it was sent
 * under and times are in seconds.
 */
public class InnerTempPasswordBean {
    public String method;
    public String name;
    public String password;
    public String phone;
    public String countryCode;
    public long effectiveTime;
    public long invalidTime;
    public int availTime;
    /**
     * sn is the lock's sequence number for the password, and passwordId is the cloud's id for the
     * same password.
     */
    public int sn;
    public int passwordId;
    public List<ScheduleBean> scheduleDetails;
}
