/*
 * Reports temporary-password operations keyed by secId: success gives a type and an id, and
 * failure gives one of the status codes here.
 */
package com.tuya.smart.optimus.lock.api.callback;

public interface TemporaryPasswordListener {

    /**
     * These values belong to this interface only. Here -5 means device offline but
     * FINGERPRINT_INCOMPLETE in UnlockModeListener, and LOCK_RESPONSE_FAILED is 1 here but -7
     * there.
     */
    int FAILED_STATUS_REQUEST_SERVER_FAILED = -4;
    int FAILED_STATUS_SERVER_RESPONSE_FAILED = -6;
    int FAILED_STATUS_LOCK_RESPONSE_FAILED = 1;
    //从密码库表中拿不到这个数
    int FAILED_STATUS_SEQUENCE_NUMBER_EXHAUSTED = 2;

    int FAILED_STATUS_DEVICE_OFFLINE = -5;

    int FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE = -2;//咱不支持的解锁方式
    int FAILED_STATUS_SEND_FAILED = -3;

    int FAILED_STATUS_ILLEGAL_ARGUMENT = -1;


    static final String TEMPORARY_PASSWORD_CREATE = "temporary_password_creat";
    static final String TEMPORARY_PASSWORD_MODIFY = "temporary_password_modify";
    static final String TEMPORARY_PASSWORD_DELETE = "temporary_password_delete";

    void onSuccess(String secId, int type, int id);

    void onFailed(String secId, int status);
}
