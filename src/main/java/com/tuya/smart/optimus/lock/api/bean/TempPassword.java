/*
 * Plain data holder for one temporary password: its validity window, creation time, ids, contact
 * phone and a status code, with toString for logging.
 */
package com.tuya.smart.optimus.lock.api.bean;

public class TempPassword {

    public long effectiveTime;
    public String name;

    public long invalidTime;

    public long createTime;

    public int id;
    public int sequenceNumber;

    public String phone;
    public String countryCode;
    public int status;

    /**
     * Named int codes from 0 to 5; nothing in this class compares status against them.
     */
    public interface Status{
        int INVALID = 1;
        int TO_BE_PUBILSH = 2;
        int WORKING = 3;
        int TO_BE_DELETED = 4;
        int EXPIRED = 5;
        int REMOVED = 0;
    }

    @Override
    public String toString() {
        return "TempPassword{" +
                "effectiveTime=" + effectiveTime +
                ", name='" + name + '\'' +
                ", invalidTime=" + invalidTime +
                ", createTime=" + createTime +
                ", id=" + id +
                ", sequenceNumber=" + sequenceNumber +
                ", phone='" + phone + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", status=" + status +
                '}';
    }
}
