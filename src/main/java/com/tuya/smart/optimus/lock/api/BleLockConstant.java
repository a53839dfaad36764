/*
 * Integer codes for BLE lock results, stages, member roles and unlock kinds. Values overlap across
 * groups (255 is both a success flag and a success stage), so compare only within one group.
 */
package com.tuya.smart.optimus.lock.api;

public interface BleLockConstant {
    int RESULT_FLAG_FAILED = 0;
    int RESULT_FLAG_SUCCESS = 255;

    int STAGE_CANCEL = 254;
    int STAGE_FAILED = 253;
    int STAGE_ENTERING = 252;
    int STAGE_ENTERING_FINGERPRINT_INCOMPLETE = 1;
    int STAGE_SUCCESS = 255;
    int STAGE_BEFORE = -1;
    int STAGE_AFTER = -2;

    int MEMBER_TYPE_ADMIN = 1;
    int MEMBER_TYPE_NORMAL = 0;

    int UNLOCK_TYPE_PASSWORD = 1;
    int UNLOCK_TYPE_CARD = 2;
    int UNLOCK_TYPE_FINGERPRINT = 3;
    int UNLOCK_TYPE_FACE = 4;

    int STAGE_START = 0;
}
