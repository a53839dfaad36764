package com.tuya.smart.sdk.optimus.lock.bean.ble;

import java.util.List;

/**
 * A Bluetooth lock temporary password as the cloud lists it; times arrive in seconds and are
 * handed on in milliseconds.
 */
public class TempPasswordBeanV3 {
    public long effectiveTime;
    public long invalidTime;
    public List<ScheduleBean> scheduleDetails;
    /**
     * Holds the schedule with dayOfWeeks filled from workingDay. For example, 5 gives SUNDAY and
     * TUESDAY.
     */
    public ScheduleBean scheduleBean;
}
