/*
 * Delivers unlock-mode results through one method that takes the unlock type, a mode string and an
 * UnlockModeResponse. The constants name failure codes, and all of them are distinct within this
 * interface.
 */
package com.tuya.smart.optimus.lock.api.callback;

import com.tuya.smart.optimus.lock.api.bean.UnlockModeResponse;

public interface UnlockModeListener {


    //锁内id错误
    int FAILED_STATUS_WRONG_LOCK_ID = 254;
    /**
     * The codes in use are 0 to 10, 254 and -1 to -7, so a new code must avoid all of these to
     * stay distinct.
     */
    int FAILED_STATUS_ALREADY_ENTERED = 7;

    int FAILED_STATUS_ALREADY_BOUND_CARD = 8;//已经绑定过卡片了
    int FAILED_STATUS_ALREADY_BOUND_FACE = 9;//已经绑定过人脸了

    int FAILED_STATUS_TIMEOUT = 0;

    //门锁返回失败
    int FAILED_STATUS_FAILED = 1;//门锁返回失败
    int FAILED_STATUS_REPEAT = 2;//重复

    int FAILED_STATUS_LOCK_ID_EXHAUSTED = 3;

    int FAILED_STATUS_PASSWORD_NOT_NUMBER = 4;//密码不是纯数字


    int FAILED_STATUS_REQUEST_SERVER_ERROR = -4;//云端请求失败

    int FAILED_STATUS_SEND_ERROR = -3;


    int FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE = -2;//咱不支持的解锁方式
    /*入参错误*/
    int FAILED_STATUS_ILLEGAL_ARGUMENT = -1;

    //密码长度错误
    int FAILED_STATUS_PASSWORD_WRONG_LENGTH = 5;

    //is not support
    int FAILED_STATUS_NOT_SUPPORT = 6;

    //response failed
    int FAILED_STATUS_LOCK_RESPONSE_FAILED = -7;

    //密码太简单
    int FAILED_STATUS_PASSWORD_TOO_SIMPLE = 10;

    //指纹采集不完整
    int FAILED_STATUS_FINGERPRINT_INCOMPLETE = -5;

    //服务端返回错误
    int FAILED_STATUS_SERVER_RESPONSE_FAILED = -6;

    void onResult(String unlockType, String mode, UnlockModeResponse response);
}
