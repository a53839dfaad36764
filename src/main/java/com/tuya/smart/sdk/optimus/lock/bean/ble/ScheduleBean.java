package com.tuya.smart.sdk.optimus.lock.bean.ble;

import java.util.Set;

/**
 * When a temporary password works: all day, or between effectiveTime and invalidTime (minutes of
 * the day) on the days of workingDay (a bitmask of DayOfWeek bits).
 */
public class ScheduleBean {
    public boolean allDay;
    /**
     * Minutes of the day: 600 is 10:00 and 1020 is 17:00.
     */
    public int effectiveTime;
    public int invalidTime;
    /**
     * Bits are summed: MONDAY 2 plus FRIDAY 32 gives 34, and all seven days give 127.
     */
    public int workingDay;
    public Set<DayOfWeek> dayOfWeeks;

    public enum DayOfWeek {
        SUNDAY(1), MONDAY(2), TUESDAY(4), WEDNESDAY(8), THURSDAY(16), FRIDAY(32), SATURDAY(64);

        private final int bit;

        DayOfWeek(int bit) {
            this.bit = bit;
        }

        public int getBit() {
            return bit;
        }
    }
}
