package com.tuya.smart.optimus.lock.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.bean.UnlockModeResponse;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.callback.ConnectListener;
import com.tuya.smart.optimus.lock.api.callback.RemoteUnlockListener;
import com.tuya.smart.optimus.lock.api.callback.TemporaryPasswordListener;
import com.tuya.smart.optimus.lock.api.callback.UnlockModeListener;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.optimus.lock.LockApi;
import com.tuya.smart.sdk.optimus.lock.LockBusinessApi;
import com.tuya.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.AddOpmodeResult;
import com.tuya.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.tuya.smart.sdk.optimus.lock.bean.ble.CreateTempPasswordResponse;
import com.tuya.smart.sdk.optimus.lock.bean.ble.InnerTempPasswordBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.ScheduleBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.SyncData;
import com.tuya.smart.sdk.optimus.lock.bean.ble.TempPasswordBeanV3;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockMode;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockModeDetail;
import com.tuya.smart.sdk.optimus.lock.LockPasswordUtil;
import com.tuya.smart.sdk.optimus.lock.SchemaMapUtil;
import com.tuya.smart.sdk.optimus.lock.manager.TuyaDeviceWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * mDevId, publishDps and registerDevListener are inherited from TuyaDeviceWrapper; every lock
 * command below is sent through publishDps as a JSON map from dp id to a hex string.
 */
class TuyaBleLockDevice extends TuyaDeviceWrapper implements ITuyaBleLock {

    public static final String TAG = "TuyaBleLockDevice";
    /**
     * Used as the time-window field inside the create and modify commands, and compared as a whole
     * against a user's userTimeSet in convertUser to mark that user permanent; the string itself
     * is never parsed here.
     */
    public static final String PERMANENT_TIME = "382643d2c5da0d93bfe442ba507b883434";
    /**
     * Server calls for users, opmodes, temp passwords, records, hijack config and data sync all go
     * through this object.
     */
    private final LockApi bleLockBusiness;
    /**
     * Used here only for icon upload and the dynamic password.
     */
    private final LockBusinessApi wifiLockBusiness;
    /**
     * Receives every unlock-mode outcome, both immediate failures from the request methods and the
     * final result after the lock reply; addUnlockMode, cancelFingerprintUnlockMode,
     * deleteUnlockMode and both update methods throw if it is null.
     */
    private UnlockModeListener unlockModeListener;
    private TemporaryPasswordListener temporaryPasswordListener;
    private RemoteUnlockListener remoteUnlockListener;
    /**
     * Record dp codes checked, in this order, by recordConvertId2Code; the first code whose value
     * is a String wins, so reordering changes which unlock relation a record gets.
     */
    static List<String> unlockTypes = new ArrayList<String>() {{
        add("unlock_fingerprint");
        add("unlock_ble");
        add("unlock_password");
        add("unlock_temporary");
        add("unlock_dynamic");
        add("unlock_card");
        add("unlock_face");
        add("unlock_key");
        add("unlock_app");
        add("unlock_eye");
        add("unlock_hand");
        add("unlock_finger_vein");
    }};
    /**
     * Set by connect and read by onStatusChanged; while null, online changes are only logged.
     */
    private ConnectListener connectListener;
    /**
     * The one pending temporary-password operation. It is created by createTempPassword,
     * modifyTempPassword or deleteTempPassword, matched against lock replies by its method and sn,
     * and set back to null on every final success or failure.
     */
    private InnerTempPasswordBean innerTempPasswordBean;
    /**
     * Marks that the pending unlock-mode create or modify should also add (1) or remove (-1) the
     * hijack setting on the server once the lock confirms; set/removeHijackingConfig reset it to
     * 0.
     */
    private static final int REQUEST_HIJACK_FLAG_ADD = 1;
    private static final int REQUEST_HIJACK_FLAG_REMOVE = -1;
    /**
     * 0 means no hijack change is pending. addUnlockMode leaves the flag untouched when isHijack
     * is false.
     */
    private int requestHijackFlag = 0;
    /**
     * currentUnlockName, currentUnlockModeId and currentUserId carry the pending unlock-mode
     * request into dealLockResponse, which reads them when the lock replies and then clears them
     * to empty strings.
     */
    private String currentUnlockName;
    private String currentUnlockModeId;
    private String currentUserId;

    /**
     * Both business objects are created before the dp listener is registered, because lock replies
     * may arrive through that listener and are handled with them.
     */
    public TuyaBleLockDevice(String devId) {
        super(devId);

        bleLockBusiness = new LockApi();
        wifiLockBusiness = new LockBusinessApi();

        // This listener is the single entry point for lock replies; every async unlock-mode and
        // temp-password flow in this class finishes through onDpUpdate.
        registerDevListener(new IDevListener() {
            @Override
            public void onDevInfoUpdate(String devId) {
                L.i(TAG, "onDevInfoUpdate devId = " + devId);
            }

            @Override
            public void onDpUpdate(String devId, String dpStr) {
                L.d(TAG, "onDpUpdate dpStr = " + dpStr);
                // Updates for other device ids are ignored, so only this lock's replies reach the
                // unlock-mode and temp-password handlers.
                if (TextUtils.equals(mDevId, devId)) {
                    // The dp string is keyed by dp id; converting it with this device's schema
                    // gives code keys such as unlock_method_create, which dealAddUnlockMode
                    // matches on.
                    Map<String, Object> rawDps = SchemaMapUtil.convertDpStrToCodeMap(dpStr, SchemaMapUtil.getSchemaMap(mDevId));
                    L.d(TAG, "onDpUpdate dpCode = " + rawDps);
                    dealAddUnlockMode(rawDps);
                }
            }

            @Override
            public void onRemoved(String devId) {

            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                L.i(TAG, "onStatusChanged devId = " + devId);
                L.i(TAG, "onStatusChanged online = " + online);
                // The online flag is forwarded only for this device and only when connect has
                // supplied a listener.
                if (TextUtils.equals(mDevId, devId) && connectListener != null) {
                    connectListener.onStatusChanged(online);
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {

            }
        });
    }

    /**
     * Fills in derived fields on a server user in place. supportOpenType dp ids become dp codes in
     * supportUnlockTypes, and userTimeSet becomes millisecond timestamps plus the permanent flag.
     * Callers pass every user they return through here first.
     */
    private void convertUser(BLELockUser user) {
        ArrayList<String> unlockTypes = new ArrayList<>();
        List<Integer> supportOpenType = user.supportOpenType;
        if (supportOpenType != null && !supportOpenType.isEmpty()) {
            // Each id is turned into a string and looked up as a dp id; ids with no dp code on
            // this device are dropped, so supportUnlockTypes can be shorter than supportOpenType.
            for (Integer type : supportOpenType) {
                String typeStr = type + "";
                String supportUnlockType = LockPasswordUtil.getDpCodeById(mDevId, typeStr);
                if (!TextUtils.isEmpty(supportUnlockType)) {
                    unlockTypes.add(supportUnlockType);
                }
            }
        }

        // An empty or null userTimeSet leaves both timestamps and permanent at their defaults. A
        // non-empty one must be at least 16 characters long, or substring throws.
        String userTimeSet = user.userTimeSet;
        if (!TextUtils.isEmpty(userTimeSet)) {
            // The first 8 hex characters are the effective time in seconds and the next 8 the
            // invalid time; each is multiplied by 1000. For example, "0000000a" gives 10 s, so
            // 10000 ms.
            user.effectiveTimestamp = Long.parseLong(userTimeSet.substring(0, 8), 16) * 1000L;
            user.invalidTimestamp = Long.parseLong(userTimeSet.substring(8, 16), 16) * 1000L;
            // The timestamps are parsed even for a permanent user; permanent is set only on an
            // exact match with PERMANENT_TIME.
            if (TextUtils.equals(userTimeSet, PERMANENT_TIME)) {
                user.permanent = true;
            }
        }
        user.supportUnlockTypes = unlockTypes;
    }

    /**
     * Builds a unique upload name from the prefix, the current millis and a random UUID. For
     * example, prefix "u1" gives "u1" + millis + uuid + ".png".
     */
    static String iconFileName(String prefix) {
        return prefix + System.currentTimeMillis() + UUID.randomUUID().toString() + ".png";
    }

    /**
     * Routes each decoded dp code to its reply handler: the three unlock_method codes go to
     * dealLockResponse, and the three temporary_password codes go to their own handlers. Values
     * that are not Strings, and all other codes, are ignored. If one update carries several codes,
     * each is handled in map order.
     */
    private void dealAddUnlockMode(Map<String, Object> rawDps) {
        for (String dpId : rawDps.keySet()) {
            Object o = rawDps.get(dpId);
            if (TextUtils.equals(dpId, "unlock_method_create")) {
                if (o instanceof String) {
                    String lockMsg = (String) o;
                    dealLockResponse(lockMsg, "unlock_method_create");
                }
            } else if (TextUtils.equals(dpId, "unlock_method_modify")) {
                if (o instanceof String) {
                    String lockMsg = (String) o;
                    dealLockResponse(lockMsg, "unlock_method_modify");
                }
            } else if (TextUtils.equals(dpId, "unlock_method_delete")) {
                if (o instanceof String) {
                    String lockMsg = (String) o;
                    dealLockResponse(lockMsg, "unlock_method_delete");
                }
            } else if (TextUtils.equals(dpId, "temporary_password_creat")) {
                if (o instanceof String) {
                    String lockMsg = (String) o;
                    requestCreateTempPassword(lockMsg);
                }
            } else if (TextUtils.equals(dpId, "temporary_password_delete")) {
                if (o instanceof String) {
                    String lockMsg = (String) o;
                    requestDeleteTempPassword(lockMsg);
                }
            } else if (TextUtils.equals(dpId, "temporary_password_modify")) {
                if (o instanceof String) {
                    String lockMsg = (String) o;
                    requestModifyTempPassword(lockMsg);
                }
            }
        }
    }

    // The lock reply holds type, operate, enable, hijack flag, unlock id, stage and status, two characters each
    private void dealLockResponse(String lockMsg, String unlockMethod) {
        // The type pair is parsed in base 10 and all the other pairs in base 16. For example,
        // "03020100050004" gives type 3, operate 2, enable 1, hijack 0, unlock id 5, stage 0 and
        // status 4. A message shorter than 14 characters makes substring throw.
        String typeString = lockMsg.substring(0, 2);
        int type = Integer.parseInt(typeString);
        L.d(TAG, "add unlock mode type: " + type);
        String operateString = lockMsg.substring(2, 4);
        int operate = Integer.parseInt(operateString, 16);
        String enableString = lockMsg.substring(4, 6);
        int enable = Integer.parseInt(enableString, 16);
        String isHijackString = lockMsg.substring(6, 8);
        int isHijack = Integer.parseInt(isHijackString, 16);
        String index = lockMsg.substring(8, 10);
        int unlockId = Integer.parseInt(index, 16);
        String stageString = lockMsg.substring(10, 12);
        int stage = Integer.parseInt(stageString, 16);
        String statusString = lockMsg.substring(12, 14);
        int status = Integer.parseInt(statusString, 16);
        // One response object is built per reply and then changed in place by whichever branch
        // below applies, including inside the async server callbacks.
        UnlockModeResponse unlockModeResponse = new UnlockModeResponse(operate, enable == 1, isHijack, unlockId, stage, status);
        unlockModeResponse.unlockMethod = unlockMethod;
        L.i(TAG, "unlockModeResponse : " + unlockModeResponse);
        // opmode stays empty for any type other than card, fingerprint, face or password; in the
        // create flow, an empty opmode turns a lock success into a not-supported failure.
        String opmode = "";
        if (type == BleLockConstant.UNLOCK_TYPE_CARD) {
            unlockModeResponse.unlockType = "unlock_card";
            opmode = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_card");
        } else if (type == BleLockConstant.UNLOCK_TYPE_FINGERPRINT) {
            unlockModeResponse.unlockType = "unlock_fingerprint";
            opmode = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_fingerprint");
        } else if (type == BleLockConstant.UNLOCK_TYPE_FACE) {
            unlockModeResponse.unlockType = "unlock_face";
            opmode = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_face");
        } else if (type == BleLockConstant.UNLOCK_TYPE_PASSWORD) {
            unlockModeResponse.unlockType = "unlock_password";
            opmode = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_password");
        }

        // The opmode id joins the dp id and the raw two hex characters of the unlock id. For
        // example, dp "12" and index "05" give "12-05". With an empty opmode it is "-05".
        String opmodeId = opmode + "-" + index;
        if (TextUtils.equals(unlockMethod, "unlock_method_create")) {
            // For a create reply, operate is compared with the STAGE constants: intermediate
            // stages and failures go straight to the listener, and only STAGE_SUCCESS leads to the
            // server.
            switch (operate) {
                case BleLockConstant.STAGE_FAILED:
                case BleLockConstant.STAGE_CANCEL:
                case BleLockConstant.STAGE_ENTERING:
                case BleLockConstant.STAGE_START:
                    // An entering stage whose status is the incomplete-fingerprint code is
                    // reported with the listener's own incomplete-fingerprint status instead of
                    // the raw lock status.
                    if (operate == BleLockConstant.STAGE_ENTERING && status == BleLockConstant.STAGE_ENTERING_FINGERPRINT_INCOMPLETE) {
                        unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_FINGERPRINT_INCOMPLETE;
                    }
                    if (operate == BleLockConstant.STAGE_FAILED) {
                        unlockModeResponse.failedStage = stage;
                    }
                    if (unlockModeListener != null) {
                        unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                    }
                    break;
                // A lock success still needs a known opmode and a pending user id; if either is
                // missing, the response is rewritten as a failure at the success stage and the
                // server is not called.
                case BleLockConstant.STAGE_SUCCESS:
                    if (TextUtils.isEmpty(opmode)) {
                        unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                        unlockModeResponse.failedStage = BleLockConstant.STAGE_SUCCESS;
                        unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE;
                        if (unlockModeListener != null) {
                            unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                        }
                        return;
                    }
                    // Read into a local because currentUserId is cleared right after addOpmode is
                    // sent, before its callback runs.
                    String userId = currentUserId;
                    if (TextUtils.isEmpty(userId)) {
                        unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                        unlockModeResponse.failedStage = BleLockConstant.STAGE_SUCCESS;
                        unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_ILLEGAL_ARGUMENT;
                        if (unlockModeListener != null) {
                            unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                        }
                        return;
                    }
                    // Records the new unlock mode on the server under opmodeId, for the pending
                    // user and name; the listener learns of success only from this callback.
                    bleLockBusiness.addOpmode(mDevId, opmodeId, userId, currentUnlockName, new Business.ResultListener<AddOpmodeResult>() {
                        @Override
                        public void onFailure(BusinessResponse response, AddOpmodeResult addOpmodeResult, String s) {
                            unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                            unlockModeResponse.failedStage = BleLockConstant.STAGE_SUCCESS;
                            unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_REQUEST_SERVER_ERROR;
                            if (unlockModeListener != null) {
                                unlockModeListener.onResult(mDevId, userId, unlockModeResponse);
                            }
                        }

                        @Override
                        public void onSuccess(BusinessResponse response, AddOpmodeResult addOpmodeResult, String s) {
                            if (unlockModeListener != null) {
                                unlockModeResponse.success = true;
                                // The server's opModeId becomes the unlockModeId later passed back
                                // to deleteUnlockMode or the update methods.
                                unlockModeResponse.unlockModeId = addOpmodeResult.opModeId + "";
                                unlockModeListener.onResult(mDevId, userId, unlockModeResponse);
                            }
                        }
                    });
                    // Runs at once, without waiting for addOpmode; syncData may publish a
                    // server-provided instruction back to the lock for this dp.
                    syncData(opmode);
                    currentUnlockName = "";
                    currentUserId = "";
                    // A pending hijack change is applied with the new opmodeId; both helpers reset
                    // the flag to 0, so it applies once.
                    if (requestHijackFlag == REQUEST_HIJACK_FLAG_ADD) {
                        setHijackingConfig(opmode, opmodeId);
                    } else if (requestHijackFlag == REQUEST_HIJACK_FLAG_REMOVE) {
                        removeHijackingConfig(opmode, opmodeId);
                    }
                    break;
            }
        } else if (TextUtils.equals(unlockMethod, "unlock_method_modify")) {
            // status is compared with RESULT_FLAG_SUCCESS here, while the create branch compares
            // operate with STAGE constants.
            if (type == BleLockConstant.UNLOCK_TYPE_PASSWORD && status == BleLockConstant.RESULT_FLAG_SUCCESS) {
                // Both values come from updatePasswordUnlockMode; if either has been cleared, for
                // instance by another reply arriving first, the reply is reported as an illegal
                // argument.
                if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(currentUnlockModeId)) {
                    unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_ILLEGAL_ARGUMENT;
                    if (unlockModeListener != null) {
                        unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                        unlockModeResponse.failedStage = BleLockConstant.STAGE_SUCCESS;
                        unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                    }
                    return;
                }
                // The modify uses the id, user and name saved by updatePasswordUnlockMode, and
                // these are cleared right after the request is sent, so the callback reports the
                // user id read into a local here.
                String userId = currentUserId;
                bleLockBusiness.updateOpmode(mDevId, currentUnlockModeId, currentUserId, currentUnlockName, new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                        if (unlockModeListener != null) {
                            unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_SERVER_RESPONSE_FAILED;
                            unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                            unlockModeResponse.failedStage = BleLockConstant.STAGE_AFTER;
                            unlockModeListener.onResult(mDevId, userId, unlockModeResponse);
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                        if (aBoolean != null && aBoolean) {
                            unlockModeResponse.success = true;
                            if (unlockModeListener != null) {
                                unlockModeListener.onResult(mDevId, userId, unlockModeResponse);
                            }
                        } else if (unlockModeListener != null) {
                            unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_SERVER_RESPONSE_FAILED;
                            unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                            unlockModeResponse.failedStage = BleLockConstant.STAGE_AFTER;
                            unlockModeListener.onResult(mDevId, userId, unlockModeResponse);
                        }
                    }
                });
                // Unlike the create branch, this applies the hijack change without a prior
                // syncData; opmode and opmodeId come from the reply, so the id is the dp id joined
                // with the lock's unlock id.
                if (requestHijackFlag == REQUEST_HIJACK_FLAG_ADD) {
                    setHijackingConfig(opmode, opmodeId);
                } else if (requestHijackFlag == REQUEST_HIJACK_FLAG_REMOVE) {
                    removeHijackingConfig(opmode, opmodeId);
                }
                currentUnlockModeId = "";
                currentUnlockName = "";
                currentUserId = "";
                return;
            }
            // Reached when the password modify reply has a non-success status; stage is set to
            // failed but failedStage is left as the reply set it.
            if (type == BleLockConstant.UNLOCK_TYPE_PASSWORD) {
                if (unlockModeListener != null) {
                    unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                    unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_LOCK_RESPONSE_FAILED;
                    unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                }
            }
        } else if (TextUtils.equals(unlockMethod, "unlock_method_delete")) {
            // Needs the unlock mode id and user id saved by deleteUnlockMode; without them,
            // nothing is sent to the server.
            if (status == BleLockConstant.RESULT_FLAG_SUCCESS) {
                if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(currentUnlockModeId)) {
                    unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_ILLEGAL_ARGUMENT;
                    if (unlockModeListener != null) {
                        unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                        unlockModeResponse.failedStage = BleLockConstant.STAGE_SUCCESS;
                        unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
                    }
                    return;
                }
                String userId = currentUserId;
                bleLockBusiness.deleteOpmode(mDevId, currentUnlockModeId, currentUserId, new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                        if (unlockModeListener != null) {
                            unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                            unlockModeResponse.failedStage = BleLockConstant.STAGE_AFTER;
                            unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_SERVER_RESPONSE_FAILED;
                            unlockModeListener.onResult(mDevId, userId, unlockModeResponse);
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                        if (aBoolean != null && aBoolean) {
                            unlockModeResponse.success = true;
                            if (unlockModeListener != null) {
                                unlockModeListener.onResult(mDevId, userId, unlockModeResponse);
                            }
                        } else {
                            if (unlockModeListener != null) {
                                unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                                unlockModeResponse.failedStage = BleLockConstant.STAGE_AFTER;
                                unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_SERVER_RESPONSE_FAILED;
                                unlockModeListener.onResult(mDevId, userId, unlockModeResponse);
                            }
                        }
                    }
                });
                // The pending delete state is cleared at once. The callback above reports the
                // user id read into a local before the request.
                currentUnlockModeId = "";
                currentUserId = "";
                return;
            }
            // A non-success delete status keeps the pending ids, so a later success reply could
            // still use them.
            if (unlockModeListener != null) {
                unlockModeResponse.stage = BleLockConstant.STAGE_FAILED;
                unlockModeResponse.status = UnlockModeListener.FAILED_STATUS_LOCK_RESPONSE_FAILED;
                unlockModeListener.onResult(mDevId, currentUserId, unlockModeResponse);
            }
        }
    }

    /**
     * Sends one delete command to the lock that targets all of a user's unlock modes. It is only
     * published and logged, and a device without the delete dp is silently skipped.
     */
    private void deleteUserAllUnlockMode(BLELockUser user) {
        String deleteUnlockModeDp = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_method_delete");
        int lockUserId = user.lockUserId;
        if (TextUtils.isEmpty(deleteUnlockModeDp)) {
            return;
        }
        // The user type pair is "01" for userType 10 and "00" otherwise; the same rule is used in
        // every command built here.
        String typeString = "00";
        if (user.userType == 10) {
            typeString = "01";
        }
        // The lock user id is written as lowercase hex, padded to two characters. For example, 5
        // becomes "05" and 12 becomes "0c". Ids above 255 give three characters.
        String lockUserIdStr = Integer.toHexString(lockUserId);
        if (lockUserIdStr.length() == 1) {
            lockUserIdStr = "0" + lockUserIdStr;
        }
        // Layout: "0000", the user type pair, the user id, then "FF00". For example, userType 10
        // and lockUserId 12 give "0000010cFF00".
        String command = "0000" + typeString + lockUserIdStr + "FF" + "00";
        Map<String, Object> rawDps = new HashMap<>();
        rawDps.put(deleteUnlockModeDp, command);
        // Failures are only logged; deleteLockUser has already reported success to its caller
        // before this publish completes.
        publishDps(JSON.toJSONString(rawDps), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.d(TAG, "deleteUserAllUnlockMode failed: " + code);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish deleteUserAllUnlockMode success");
            }
        });
    }

    /**
     * Shared last step of addLockUser once the icon path is known (or empty); server errors are
     * passed through, and a null response becomes code "-1".
     */
    private void realAddUser(String name, String opmode, String userTypeStr, String timeSet, String urlPath, ITuyaResultCallback<Boolean> callback) {
        bleLockBusiness.addLockUser(mDevId, name, opmode, userTypeStr, timeSet, urlPath, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                // Without a response object there is no server code to forward, so a fixed "-1"
                // and message are used.
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "add lock user failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                callback.onSuccess(aBoolean);
            }
        });
    }

    /**
     * Shared last step of updateLockUser, with the same error mapping as realAddUser.
     */
    private void realUpdateUser(String userId, String name, String opmode, String timeType, String timeSet,
                                String localIcon, ITuyaResultCallback<Boolean> callback) {
        bleLockBusiness.updateLockUser(mDevId, userId, name, opmode, timeType, timeSet, localIcon, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "update lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                callback.onSuccess(aBoolean);
            }
        });
    }

    /**
     * Decorates server records in place. Each entry's dpData, keyed by dp id, is turned into
     * dpCodeMap, and the first unlock type found there becomes its unlockRelation. The entry's own
     * dpId is also mapped to unlockType. A null datas list leaves the record unchanged.
     */
    static void recordConvertId2Code(String mDevId, Record record) {
        List<Record.DataBean> list = record.datas;
        if (list != null) {
            for (Record.DataBean dataBean : list) {
                HashMap<String, Object> dpIdMap = dataBean.dpData;
                if (dpIdMap != null) {
                    dataBean.dpCodeMap = SchemaMapUtil.filterByIdToCode(dpIdMap, SchemaMapUtil.getSchemaMap(mDevId));
                    if (!dataBean.dpCodeMap.isEmpty()) {
                        // The search stops at the first code in unlockTypes whose value is a
                        // String, so an entry gets at most one unlockRelation.
                        for (String type : unlockTypes) {
                            Object o = dataBean.dpCodeMap.get(type);
                            if (o instanceof String) {
                                String passwordNumberStr = (String) o;
                                UnlockRelation unlockRelation = new UnlockRelation();
                                // The dp value is expected to be a decimal number string, such as
                                // "3" for password number 3; any other string makes parseInt throw
                                // NumberFormatException.
                                unlockRelation.passwordNumber = Integer.parseInt(passwordNumberStr);
                                unlockRelation.unlockType = type;
                                dataBean.unlockRelation = unlockRelation;
                                break;
                            }
                        }
                    }
                }
                // Done even when dpData is null, so unlockType can be set on entries without dp
                // data.
                String dpId = dataBean.dpId;
                if (!TextUtils.isEmpty(dpId)) {
                    String unlockType = LockPasswordUtil.getDpCodeById(mDevId, dpId);
                    dataBean.unlockType = unlockType;
                }

            }
        }
    }

    /**
     * Clears requestHijackFlag before the request, and the server result is ignored, so a failure
     * here is not reported to anyone.
     */
    private void removeHijackingConfig(String dp, String opmodeId) {
        requestHijackFlag = 0;
        bleLockBusiness.removeHijackingConfig(mDevId, dp, opmodeId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
            }
        });
    }

    /**
     * Handles the lock's reply to a create command, but only while a create is pending. Replies
     * with no pending bean, or with a pending delete or modify, are ignored.
     */
    private void requestCreateTempPassword(String lockMsg) {
        if (innerTempPasswordBean != null && TextUtils.equals(innerTempPasswordBean.method, "temporary_password_creat")) {
            // The reply holds two hex pairs, the sn the lock gave the password and a result code.
            // For example, "0700" gives sn 7 and result 0. The sn is not compared with the pending
            // bean because the lock assigns it here.
            String snString = lockMsg.substring(0, 2);
            int sn = Integer.parseInt(snString, 16);
            String resultString = lockMsg.substring(2, 4);
            int result = Integer.parseInt(resultString, 16);
            // Only result 0 goes on to the server; any other value is passed to onFailed unchanged
            // as the failure code.
            if (result == 0) {
                // The stored password is encoded for this device before it is sent to the server,
                // together with the sn the lock just assigned.
                String tempPassword = LockPasswordUtil.encodePassword(mDevId, innerTempPasswordBean.password);
                bleLockBusiness.createTempPassword(mDevId,
                        innerTempPasswordBean.name,
                        tempPassword,
                        JSON.toJSONString(innerTempPasswordBean.scheduleDetails),
                        innerTempPasswordBean.phone,
                        innerTempPasswordBean.countryCode,
                        sn,
                        innerTempPasswordBean.effectiveTime,
                        innerTempPasswordBean.invalidTime,
                        innerTempPasswordBean.availTime,
                        new Business.ResultListener<CreateTempPasswordResponse>() {
                            @Override
                            public void onFailure(BusinessResponse response, CreateTempPasswordResponse ctp, String s) {
                                if (temporaryPasswordListener != null) {
                                    // The password was already added on the lock under this sn, so
                                    // a server failure sends the lock delete command for the same
                                    // sn; no reply is awaited, and the pending bean is cleared.
                                    sendDeleteTempPasswordCommand(sn, null);
                                    temporaryPasswordListener.onFailed("temporary_password_creat", TemporaryPasswordListener.FAILED_STATUS_REQUEST_SERVER_FAILED);
                                }
                                innerTempPasswordBean = null;
                            }

                            @Override
                            public void onSuccess(BusinessResponse response, CreateTempPasswordResponse ctp, String s) {
                                // Success needs a non-null body; pwdId is parsed as a decimal int
                                // for the listener, and a null body is treated like a failed
                                // response, including the lock delete.
                                if (temporaryPasswordListener != null && ctp != null) {
                                    String passwordId = ctp.pwdId;
                                    temporaryPasswordListener.onSuccess("temporary_password_creat",
                                            Integer.parseInt(passwordId),
                                            sn);
                                } else if (temporaryPasswordListener != null) {
                                    if (response != null) {
                                        L.e(TAG, "server response error: " + response.getErrorMsg() + "\n" + "errorCode: " + response.getErrorCode());
                                    }
                                    innerTempPasswordBean.sn = sn;
                                    sendDeleteTempPasswordCommand(sn, null);
                                    temporaryPasswordListener.onFailed("temporary_password_creat", TemporaryPasswordListener.FAILED_STATUS_SERVER_RESPONSE_FAILED);
                                }
                                innerTempPasswordBean = null;
                            }
                        });
            } else {
                if (temporaryPasswordListener != null) {
                    temporaryPasswordListener.onFailed("temporary_password_creat", result);
                }
                innerTempPasswordBean = null;
            }
        }
    }

    /**
     * Handles the lock's reply to a delete command; replies whose sn differs from the pending one
     * are dropped, and the pending bean is kept for the matching reply.
     */
    private void requestDeleteTempPassword(String lockMsg) {
        if (innerTempPasswordBean != null && TextUtils.equals(innerTempPasswordBean.method, "temporary_password_delete")) {
            String snString = lockMsg.substring(0, 2);
            int sn = Integer.parseInt(snString, 16);
            if (innerTempPasswordBean.sn != sn) {
                return;
            }
            String lockResultString = lockMsg.substring(2, 4);
            int lockResultCode = Integer.parseInt(lockResultString, 16);
            // Only lock result 0 goes on to delete the server record; a failed server call reports
            // the lock result code, which is 0 in that case.
            if (lockResultCode == 0) {
                bleLockBusiness.deleteTempPassword(mDevId, innerTempPasswordBean.passwordId, new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                        if (temporaryPasswordListener != null) {
                            temporaryPasswordListener.onFailed("temporary_password_delete", lockResultCode);
                        }
                        innerTempPasswordBean = null;
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                        if (temporaryPasswordListener != null && aBoolean == Boolean.TRUE) {
                            temporaryPasswordListener.onSuccess("temporary_password_delete",
                                    innerTempPasswordBean.passwordId,
                                    sn);
                        } else if (temporaryPasswordListener != null) {
                            if (response != null) {
                                L.e(TAG, "server response error: " + response.getErrorMsg() + "\n" + "errorCode: " + response.getErrorCode());
                            }
                            temporaryPasswordListener.onFailed("temporary_password_delete", TemporaryPasswordListener.FAILED_STATUS_SERVER_RESPONSE_FAILED);
                        }
                        innerTempPasswordBean = null;
                    }
                });
            } else {
                if (temporaryPasswordListener != null) {
                    temporaryPasswordListener.onFailed("temporary_password_delete", lockResultCode);
                }
                innerTempPasswordBean = null;
            }
        }
    }

    /**
     * Handles the lock's reply to a modify command. A reply counts only while a modify is pending
     * and its sn equals the sn passed to modifyTempPassword; a mismatch is dropped.
     */
    private void requestModifyTempPassword(String lockMsg) {
        if (innerTempPasswordBean != null && TextUtils.equals(innerTempPasswordBean.method, "temporary_password_modify")) {
            String snString = lockMsg.substring(0, 2);
            int sn = Integer.parseInt(snString, 16);
            String resultString = lockMsg.substring(2, 4);
            int result = Integer.parseInt(resultString, 16);
            if (innerTempPasswordBean.sn != sn) {
                return;
            }

            if (result == 0) {
                // Sends the server update with the bean's password, which modifyTempPassword sets
                // to an empty string.
                bleLockBusiness.modifyTempPassword(mDevId,
                        innerTempPasswordBean.name,
                        innerTempPasswordBean.password,
                        JSON.toJSONString(innerTempPasswordBean.scheduleDetails),
                        innerTempPasswordBean.phone,
                        innerTempPasswordBean.countryCode,
                        innerTempPasswordBean.passwordId,
                        innerTempPasswordBean.effectiveTime,
                        innerTempPasswordBean.invalidTime,
                        innerTempPasswordBean.availTime,
                        new Business.ResultListener<Boolean>() {
                            @Override
                            public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                                if (temporaryPasswordListener != null) {
                                    temporaryPasswordListener.onFailed("temporary_password_modify", result);
                                }
                                innerTempPasswordBean = null;
                            }

                            @Override
                            public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {

                                if (temporaryPasswordListener != null && aBoolean == Boolean.TRUE) {
                                    temporaryPasswordListener.onSuccess("temporary_password_modify",
                                            innerTempPasswordBean.passwordId,
                                            sn);
                                } else if (temporaryPasswordListener != null) {
                                    if (response != null) {
                                        L.e(TAG, "server response error: " + response.getErrorMsg() + "\n" + "errorCode: " + response.getErrorCode());
                                    }
                                    temporaryPasswordListener.onFailed("temporary_password_modify", TemporaryPasswordListener.FAILED_STATUS_SERVER_RESPONSE_FAILED);
                                }
                                innerTempPasswordBean = null;
                            }
                        });
            } else {
                if (temporaryPasswordListener != null) {
                    temporaryPasswordListener.onFailed("temporary_password_modify", result);
                }
                innerTempPasswordBean = null;
            }
        }
    }

    /**
     * Publishes the lock's delete-temp-password command for an sn. The value is the sn as at least
     * two hex digits, for example 10 gives "0a". A null callback is replaced by one that does
     * nothing, so callers that do not care can pass null.
     */
    private void sendDeleteTempPasswordCommand(int sn, IResultCallback callback) {
        Map<String, Object> rawDps = new HashMap<>();
        String snStr = Integer.toHexString(sn);
        if (snStr.length() == 1) {
            snStr = "0" + snStr;
        }
        String deleteTemporaryPasswordDp = LockPasswordUtil.getDpIdByCode(mDevId, "temporary_password_delete");
        rawDps.put(deleteTemporaryPasswordDp, snStr);
        if (callback == null) {
            callback = new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                }

                @Override
                public void onSuccess() {
                }
            };
        }
        publishDps(JSONObject.toJSONString(rawDps), callback);
    }

    /**
     * Clears requestHijackFlag first and then asks the server to mark this opmode id as a hijack
     * mode; the result is ignored.
     */
    private void setHijackingConfig(String dp, String opmodeId) {
        requestHijackFlag = 0;
        bleLockBusiness.setHijackingConfig(mDevId, dp, opmodeId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
            }
        });
    }

    /**
     * Asks the server whether it has data pending for the given dp. If syncData.distributed is
     * true, its ins value is published to the lock under its dpId. The JSON is built by string
     * concatenation, so both values are inserted as they come. Callers do not wait for it.
     */
    private void syncData(String dp) {
        ArrayList<String> dps = new ArrayList<>();
        dps.add(dp);
        bleLockBusiness.syncData(mDevId, dps, new Business.ResultListener<SyncData>() {
            @Override
            public void onFailure(BusinessResponse response, SyncData syncData, String s) {
                L.w(TAG, "syncData onFailure");
            }

            @Override
            public void onSuccess(BusinessResponse response, SyncData syncData, String s) {
                L.d(TAG, "syncData success: " + syncData);
                if (syncData != null && syncData.distributed) {
                    publishDps("{\"" + syncData.dpId + "\":\"" + syncData.ins + "\"}", new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            L.w(TAG, "syncData onError: " + code);
                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "syncData onSuccess");
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates a user on the server only; no lock command is sent. The times are converted to
     * seconds, an optional icon is uploaded first, and then realAddUser is called with the
     * uploaded path or an empty one.
     */
    @Override
    public void addLockUser(final String name,
                            boolean bleUnlock,
                            boolean isPermanentUser,
                            long effectiveTimeMillis,
                            long invalidTimeMillis,
                            File iconFile,
                            final ITuyaResultCallback<Boolean> callback) {
        // When BLE unlock is wanted, the opmode is this device's unlock_ble dp id; it is empty
        // otherwise, or when the device lacks that dp.
        String opmode = bleUnlock ? LockPasswordUtil.getDpIdByCode(mDevId, "unlock_ble") : "";
        final String timeSet;
        if (isPermanentUser) {
            timeSet = PERMANENT_TIME;
        } else {
            // Each time is divided by 1000 and written as unpadded hex, then a fixed tail is
            // appended. For example, 268435456000 ms gives 268435456 s, which is "10000000".
            // Smaller values give fewer characters.
            timeSet = Long.toHexString(effectiveTimeMillis / 1000L) + Long.toHexString(invalidTimeMillis / 1000L) + "000000000000000000";
        }
        String timeType;
        if (isPermanentUser) {
            timeType = "10";
        } else {
            timeType = "20";
        }
        // The icon is uploaded under a name from iconFileName with the user name as prefix; an
        // upload error is passed to the callback and no user is created.
        if (iconFile != null && iconFile.exists()) {
            final String filePath = iconFileName(name);
            wifiLockBusiness.uploadIcon(filePath, iconFile, new ITuyaResultCallback<String>() {
                @Override
                public void onSuccess(String localIcon) {
                    realAddUser(name, opmode, timeType, timeSet, localIcon, callback);
                }

                @Override
                public void onError(String code, String error) {
                    callback.onError(code, error);
                }
            });
        } else {
            realAddUser(name, opmode, timeType, timeSet, "", callback);
        }
    }

    /**
     * Starts enrolling an unlock method on the lock. It checks the create dp, saves the pending
     * user and name, fetches the user's lock user id from the server, and publishes the create
     * command. The lock's replies then drive dealLockResponse, which reports every stage to
     * unlockModeListener and adds the server record when enrolment succeeds.
     */
    @Override
    public void addUnlockMode(final String unlockType, final BLELockUser user, String unlockName, String pwd, int pwdTime, boolean isHijack) {
        // Thrown before any state changes, because results can only be delivered through this
        // listener.
        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }
        // Types other than password send a placeholder length "01" and data "01".
        String passwordLengthStr = "01";
        String passwordString = "01";
        if (TextUtils.equals("unlock_password", unlockType)) {
            int passwordLength = pwd.length();
            passwordLengthStr = Integer.toHexString(passwordLength);
            if (passwordLengthStr.length() == 1) {
                passwordLengthStr = "0" + passwordLengthStr;
            }
            StringBuilder sb = new StringBuilder();
            // Each password character gets a "0" in front. For example, "1234" gives "01020304",
            // with length pair "04". The length is in characters, written in hex.
            for (int i = 0; i < pwd.length(); i++) {
                sb.append("0");
                sb.append(pwd.charAt(i));
            }
            passwordString = sb.toString();
        }
        // A device without the create dp gets an immediate not-supported result at the before
        // stage, and no state is saved.
        final String unlockMethodDp = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_method_create");
        if (TextUtils.isEmpty(unlockMethodDp)) {
            UnlockModeResponse response = new UnlockModeResponse("unlock_method_create", unlockType, BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE);
            response.failedStage = BleLockConstant.STAGE_BEFORE;
            unlockModeListener.onResult(mDevId, user.userId, response);
            return;
        }
        // Saved before the async calls, because dealLockResponse reads these fields when the lock
        // replies; a second addUnlockMode before that reply overwrites them.
        currentUserId = user.userId;
        currentUnlockName = unlockName;
        if (isHijack) {
            requestHijackFlag = REQUEST_HIJACK_FLAG_ADD;
        }
        final String finalPasswordString = passwordString;
        final String finalPasswordLengthStr = passwordLengthStr;
        // The server returns the user's lock-side id as a decimal string, which is parsed and also
        // stored on the passed user for later commands such as cancelFingerprintUnlockMode.
        bleLockBusiness.getLockUserId(mDevId, currentUserId, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String lockUserId, String s) {
                UnlockModeResponse r = new UnlockModeResponse("unlock_method_create", unlockType, BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_REQUEST_SERVER_ERROR);
                r.failedStage = BleLockConstant.STAGE_BEFORE;
                unlockModeListener.onResult(mDevId, user.userId, r);
            }

            @Override
            public void onSuccess(BusinessResponse response, String lockUserId, String s) {
                int lockUserIdInt = Integer.parseInt(lockUserId);
                user.lockUserId = lockUserIdInt;
                String lockUserIdStr = Integer.toHexString(lockUserIdInt);
                if (lockUserIdStr.length() == 1) {
                    lockUserIdStr = "0" + lockUserIdStr;
                }
                // Method index pair: face "04", fingerprint "03", card "02", and "01" for password
                // and every other type; deleteUnlockMode uses the same mapping.
                String index = "01";
                switch (unlockType) {
                    case "unlock_face":
                        index = "04";
                        break;
                    case "unlock_fingerprint":
                        index = "03";
                        break;
                    case "unlock_card":
                        index = "02";
                        break;
                    default:
                        break;
                }
                String type = "00";
                String typeString = "00";
                if (user.userType == 10) {
                    typeString = "01";
                }
                // Use count pair: values 1 to 254 are written as two hex digits, for example 10
                // gives "0a"; 0, negatives and values from 255 up give "00".
                String validCountStr = "00";
                if (pwdTime > 0 && pwdTime < 255) {
                    validCountStr = Integer.toHexString(pwdTime);
                    if (validCountStr.length() == 1) {
                        validCountStr = "0" + validCountStr;
                    }
                }
                // Layout: index, "00", user type pair, lock user id, "FF", PERMANENT_TIME, use
                // count, password length, password data. For example, a fingerprint for lock user
                // 3 with no count is "03" "00" "00" "03" "FF" + PERMANENT_TIME + "00" "01" "01".
                String command = index + type + typeString + lockUserIdStr + "FF" + PERMANENT_TIME + validCountStr + finalPasswordLengthStr + finalPasswordString;
                Map<String, Object> rawDps = new HashMap<>();
                rawDps.put(unlockMethodDp, command);
                // Publish success only means the command was sent; the enrolment outcome arrives
                // later as an unlock_method_create dp.
                publishDps(JSON.toJSONString(rawDps), new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        UnlockModeResponse r = new UnlockModeResponse("unlock_method_create", unlockType, BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_SEND_ERROR);
                        r.failedStage = BleLockConstant.STAGE_BEFORE;
                        unlockModeListener.onResult(mDevId, user.userId, r);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "publish add unlockType command success");
                    }
                });
            }
        });
    }

    /**
     * Sends a create command with the fingerprint index followed by "fe" to the lock; failures to
     * send are reported as create failures for unlock_fingerprint.
     */
    @Override
    public void cancelFingerprintUnlockMode(BLELockUser user) {
        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }
        final String unlockMethodDp = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_method_create");
        if (TextUtils.isEmpty(unlockMethodDp)) {
            UnlockModeResponse response = new UnlockModeResponse("unlock_method_create", "unlock_fingerprint", BleLockConstant.STAGE_BEFORE, UnlockModeListener.FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE);
            unlockModeListener.onResult(mDevId, user.userId, response);
            return;
        }
        String index = "03";
        // toHexString(0xfe) is "fe", so this pair becomes "03fe", taking the place of the index
        // and "00" pair in the normal create command.
        String type = index + Integer.toHexString(0xfe);
        String typeString = "00";
        if (user.userType == 10) {
            typeString = "01";
        }
        // Uses user.lockUserId as already set on the object, as addUnlockMode does after its
        // server lookup; it is not fetched again here.
        String lockUserIdStr = Integer.toHexString(user.lockUserId);
        if (lockUserIdStr.length() == 1) {
            lockUserIdStr = "0" + lockUserIdStr;
        }
        // The tail "000101" fills the use count, length and data fields with "00", "01" and "01",
        // as in a non-password create.
        String command = type + typeString + lockUserIdStr + "FF" + PERMANENT_TIME + "000101";
        Map<String, Object> rawDps = new HashMap<>();
        rawDps.put(unlockMethodDp, command);
        publishDps(JSON.toJSONString(rawDps), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                UnlockModeResponse r = new UnlockModeResponse("unlock_method_create", "unlock_fingerprint", BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_SEND_ERROR);
                r.failedStage = BleLockConstant.STAGE_BEFORE;
                unlockModeListener.onResult(mDevId, user.userId, r);
            }

            @Override
            public void onSuccess() {
                L.d(TAG, "publish cancel fingerprint command success");
            }
        });
    }

    /**
     * Stores the listener for onStatusChanged and registers this device id, as a one-element JSON
     * array, with the BLE manager's scan-and-link tasks; the connection outcome arrives only
     * through that listener.
     */
    @Override
    public void connect(ConnectListener connectListener) {
        this.connectListener = connectListener;
        List<String> uuids = new ArrayList<>();
        uuids.add(mDevId);
        String jsonUuids = JSONObject.toJSONString(uuids);
        TuyaHomeSdk.getBleManager().addScanLinkTaskIds(jsonUuids);
    }

    /**
     * Creating a temporary password takes four steps. The parameters are validated on the server,
     * the create command is published to the lock, the lock reply arrives in
     * requestCreateTempPassword, and only then is the server record created with the sn the lock
     * assigned.
     */
    @Override
    public void createTempPassword(int availTime, final String name, String password, final ScheduleBean scheduleBean, final String phone, final String countryCode, long effectiveTime, long invalidTime) {
        if (temporaryPasswordListener == null) {
            throw new IllegalArgumentException("temporaryPasswordListener is null");
        }
        // An offline device fails at once with the offline status, and the pending bean is not
        // replaced.
        if (!isOnline()) {
            temporaryPasswordListener.onFailed("temporary_password_creat", TemporaryPasswordListener.FAILED_STATUS_DEVICE_OFFLINE);
            return;
        }
        // The local bean shadows the field; the field is set from it below, so a previous pending
        // operation of any kind is replaced.
        final InnerTempPasswordBean innerTempPasswordBean = new InnerTempPasswordBean();
        innerTempPasswordBean.method = "temporary_password_creat";
        innerTempPasswordBean.password = password;
        innerTempPasswordBean.name = name;
        innerTempPasswordBean.phone = phone;
        innerTempPasswordBean.countryCode = countryCode;
        // Times are stored in seconds. For example, 60000 ms becomes 60, the unit used for
        // validation and for the server request.
        innerTempPasswordBean.effectiveTime = effectiveTime / 1000L;
        innerTempPasswordBean.invalidTime = invalidTime / 1000L;
        innerTempPasswordBean.availTime = availTime;
        // When no schedule is given, one default all-day schedule is used, so scheduleDetails
        // always holds exactly one entry.
        innerTempPasswordBean.scheduleDetails = new ArrayList<ScheduleBean>() {
            {
                if (scheduleBean != null) {
                    add(scheduleBean);
                } else {
                    ScheduleBean schedule = new ScheduleBean();
                    schedule.allDay = true;
                    schedule.workingDay = 0x7f;
                    add(schedule);
                }
            }
        };
        this.innerTempPasswordBean = innerTempPasswordBean;
        // The lock command is built from the filled bean before validation, and the same string is
        // published if the server accepts.
        final String tempPassword = LockPasswordUtil.buildTempPasswordCommand(innerTempPasswordBean);
        // A server failure, or a false result, clears the pending bean and reports request-failed
        // or illegal-argument; only TRUE goes on to publish.
        bleLockBusiness.validateTempPassword(mDevId,
                name,
                password,
                innerTempPasswordBean.scheduleDetails,
                phone,
                countryCode,
                innerTempPasswordBean.effectiveTime,
                innerTempPasswordBean.invalidTime,
                availTime,
                new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                        if (response != null) {
                            L.i(TAG, "validateTempPwd onFailure: " + response.getErrorCode() + "  " + response.getErrorMsg());
                        }
                        temporaryPasswordListener.onFailed("temporary_password_creat", TemporaryPasswordListener.FAILED_STATUS_REQUEST_SERVER_FAILED);
                        TuyaBleLockDevice.this.innerTempPasswordBean = null;
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                        if (aBoolean == Boolean.TRUE) {
                            L.i(TAG, "validateTempPwd onSuccess");
                            Map<String, Object> rawDps = new HashMap<>();
                            String addTemporaryPasswordDp = LockPasswordUtil.getDpIdByCode(mDevId, "temporary_password_creat");
                            if (TextUtils.isEmpty(addTemporaryPasswordDp)) {
                                temporaryPasswordListener.onFailed("temporary_password_creat", TemporaryPasswordListener.FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE);
                                TuyaBleLockDevice.this.innerTempPasswordBean = null;
                                return;
                            }
                            rawDps.put(addTemporaryPasswordDp, tempPassword);
                            // A send error clears the pending bean; send success is silent,
                            // because the real outcome comes from the lock reply.
                            publishDps(JSONObject.toJSONString(rawDps), new IResultCallback() {
                                @Override
                                public void onError(String code, String error) {
                                    temporaryPasswordListener.onFailed("temporary_password_creat", TemporaryPasswordListener.FAILED_STATUS_SEND_FAILED);
                                    TuyaBleLockDevice.this.innerTempPasswordBean = null;
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
                        } else {
                            if (response != null) {
                                L.i(TAG, "validateTempPwd false: " + response.getErrorCode() + "  " + response.getErrorMsg());
                            }
                            temporaryPasswordListener.onFailed("temporary_password_creat", TemporaryPasswordListener.FAILED_STATUS_ILLEGAL_ARGUMENT);
                            TuyaBleLockDevice.this.innerTempPasswordBean = null;
                        }
                    }

                });
    }

    /**
     * Deletes a temp password record on the server only, with no lock command, passing the
     * server's Boolean to the callback.
     */
    @Override
    public void deleteInvalidTempPassword(int passwordId, final ITuyaDataCallback<Boolean> callback) {
        bleLockBusiness.deleteInvalidTempPassword(mDevId, passwordId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "real delete temp password failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                callback.onSuccess(aBoolean);
            }
        });
    }

    /**
     * Deletes the user on the server first; only on success is the lock told to delete all of that
     * user's unlock modes, and the callback succeeds without waiting for that publish.
     */
    @Override
    public void deleteLockUser(final BLELockUser user, final ITuyaResultCallback<Boolean> callback) {
        bleLockBusiness.deleteLockUser(mDevId, user.userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "delete lock user failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                deleteUserAllUnlockMode(user);
                callback.onSuccess(aBoolean);
            }
        });
    }

    /**
     * Sends the lock delete command for an sn and records the pending delete. The lock reply in
     * requestDeleteTempPassword then removes the server record by passwordId.
     */
    @Override
    public void deleteTempPassword(int passwordId, int sn) {
        if (temporaryPasswordListener == null) {
            throw new IllegalArgumentException("temporaryPasswordListener is null");
        }
        // The sn is written as one hex pair in the command, so values above 255 are refused.
        if (sn > 0xff) {
            throw new IllegalArgumentException("sn out of bound");
        }
        if (!isOnline()) {
            temporaryPasswordListener.onFailed("temporary_password_delete", TemporaryPasswordListener.FAILED_STATUS_DEVICE_OFFLINE);
            return;
        }
        final InnerTempPasswordBean innerTempPasswordBean = new InnerTempPasswordBean();
        innerTempPasswordBean.method = "temporary_password_delete";
        innerTempPasswordBean.sn = sn;
        innerTempPasswordBean.passwordId = passwordId;
        // The pending bean is stored before publishing, so a fast lock reply can already find it.
        this.innerTempPasswordBean = innerTempPasswordBean;
        sendDeleteTempPasswordCommand(sn, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                temporaryPasswordListener.onFailed("temporary_password_delete", TemporaryPasswordListener.FAILED_STATUS_SEND_FAILED);
                TuyaBleLockDevice.this.innerTempPasswordBean = null;
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Deletes one unlock mode. It saves the pending user and mode ids, checks the user against the
     * server, and publishes a delete command. dealLockResponse removes the server opmode when the
     * lock confirms.
     */
    @Override
    public void deleteUnlockMode(final UnlockMode unlockMode) {
        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }
        final String deleteUnlockModeDp = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_method_delete");
        if (TextUtils.isEmpty(deleteUnlockModeDp)) {
            UnlockModeResponse unlockModeResponse = new UnlockModeResponse("unlock_method_delete", unlockMode.unlockType, BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE);
            unlockModeResponse.failedStage = BleLockConstant.STAGE_BEFORE;
            unlockModeListener.onResult(mDevId, unlockMode.userId, unlockModeResponse);
            return;
        }
        // Read by the delete branch of dealLockResponse and cleared there after the server delete
        // is sent.
        currentUserId = unlockMode.userId;
        currentUnlockModeId = unlockMode.unlockModeId;
        bleLockBusiness.getLockUserId(mDevId, currentUserId, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String s, String s1) {
                UnlockModeResponse r = new UnlockModeResponse("unlock_method_delete", unlockMode.unlockType, BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_REQUEST_SERVER_ERROR);
                r.failedStage = BleLockConstant.STAGE_BEFORE;
                unlockModeListener.onResult(mDevId, unlockMode.userId, r);
            }

            @Override
            public void onSuccess(BusinessResponse response, String s, String s1) {
                String index = "01";
                // The command uses unlockMode.lockUserId as passed in; the server lookup only
                // gates whether the command is sent.
                String lockUserId = Integer.toHexString(unlockMode.lockUserId);
                if (lockUserId.length() == 1) {
                    lockUserId = "0" + lockUserId;
                }
                switch (unlockMode.unlockType) {
                    case "unlock_face":
                        index = "04";
                        break;
                    case "unlock_fingerprint":
                        index = "03";
                        break;
                    case "unlock_card":
                        index = "02";
                        break;
                    default:
                        break;
                }
                String type = "00";
                String typeUser = "00";
                if (unlockMode.userType == 10) {
                    typeUser = "01";
                }
                // The unlock id string is padded to two characters. For example, "7" becomes "07";
                // longer strings are used as they are.
                String unlockId = unlockMode.unlockId;
                if (unlockId.length() == 1) {
                    unlockId = "0" + unlockId;
                }
                // Layout: index, "00", user type pair, lock user id, unlock id, "01". For example,
                // face, userType 10, lock user 2, unlock id "7" gives "040001020701".
                String command = index + type + typeUser + lockUserId + unlockId + "01";
                Map<String, Object> rawDps = new HashMap<>();
                rawDps.put(deleteUnlockModeDp, command);
                publishDps(JSON.toJSONString(rawDps), new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        UnlockModeResponse r = new UnlockModeResponse("unlock_method_delete", unlockMode.unlockType, BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_SEND_ERROR);
                        r.failedStage = BleLockConstant.STAGE_BEFORE;
                        unlockModeListener.onResult(mDevId, unlockMode.userId, r);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "publish delete unlockType command success");
                    }
                });
            }
        });
    }

    /**
     * Fetches alarm and doorbell records, turning both codes into this device's dp ids first;
     * codes the device lacks are left to getDpIdsByCodes.
     */
    @Override
    public void getAlarmRecords(int pageNo, int pageSize, final ITuyaResultCallback<Record> callback) {
        List<String> targets = new ArrayList<>();
        targets.add("alarm_lock");
        targets.add("doorbell");
        // The server query is keyed by dp id, and recordConvertId2Code maps the results back to
        // codes before the caller sees them.
        List<String> dps = LockPasswordUtil.getDpIdsByCodes(mDevId, targets);
        bleLockBusiness.getAlarmRecords(mDevId, dps, pageNo, pageSize, new Business.ResultListener<Record>() {
            @Override
            public void onFailure(BusinessResponse response, Record record, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock alarm record failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, Record record, String s) {
                recordConvertId2Code(mDevId, record);
                callback.onSuccess(record);
            }
        });
    }

    /**
     * The returned user goes through convertUser before the callback, so supportUnlockTypes and
     * the timestamps are filled in.
     */
    @Override
    public void getCurrentUser(final ITuyaResultCallback<BLELockUser> callback) {
        bleLockBusiness.getCurrentUser(mDevId, new Business.ResultListener<BLELockUser>() {
            @Override
            public void onFailure(BusinessResponse response, BLELockUser lockUser, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, BLELockUser lockUser, String s) {
                convertUser(lockUser);
                callback.onSuccess(lockUser);
            }
        });
    }

    /**
     * Uses the Wi-Fi lock business and returns only the password string from the bean.
     */
    @Override
    public void getDynamicPassword(final ITuyaResultCallback<String> callback) {
        wifiLockBusiness.getDynamicPassword(mDevId, new Business.ResultListener<DynamicPasswordBean>() {
            @Override
            public void onFailure(BusinessResponse response, DynamicPasswordBean dynamicPasswordBean, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock dynamic password failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, DynamicPasswordBean dynamicPasswordBean, String s) {
                callback.onSuccess(dynamicPasswordBean.getDynamicPassword());
            }
        });
    }

    /**
     * Fetches records for the hijack dp only, converting them back to codes as the other record
     * queries do.
     */
    @Override
    public void getHijackRecords(int pageNo, int pageSize, final ITuyaResultCallback<Record> callback) {
        List<String> targets = new ArrayList<>();
        targets.add("hijack");
        List<String> dps = LockPasswordUtil.getDpIdsByCodes(mDevId, targets);
        bleLockBusiness.getHijackRecords(mDevId, dps, pageNo, pageSize, new Business.ResultListener<Record>() {
            @Override
            public void onFailure(BusinessResponse response, Record record, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock hijack record failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, Record record, String s) {
                recordConvertId2Code(mDevId, record);
                callback.onSuccess(record);
            }
        });
    }

    @Override
    public void getHomeUsers(final ITuyaResultCallback<List<BLELockUser>> callback) {
        bleLockBusiness.getHomeUsers(mDevId, new Business.ResultListener<ArrayList<BLELockUser>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<BLELockUser> lockMembers, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<BLELockUser> lockMembers, String s) {
                // Each user is converted in place before the list is returned; a null list would
                // throw here.
                for (BLELockUser user : lockMembers) {
                    convertUser(user);
                }
                callback.onSuccess(lockMembers);
            }
        });
    }

    @Override
    public void getLockUsers(final ITuyaResultCallback<List<BLELockUser>> callback) {
        bleLockBusiness.getLockUsers(mDevId, new Business.ResultListener<ArrayList<BLELockUser>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<BLELockUser> lockUsers, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<BLELockUser> lockUsers, String s) {
                for (BLELockUser user : lockUsers) {
                    convertUser(user);
                }
                callback.onSuccess(lockUsers);
            }
        });
    }

    /**
     * Uses the alarm record endpoint with whatever dp codes the caller passes, converted to this
     * device's dp ids.
     */
    @Override
    public void getRecords(List<String> keys, int pageNo, int pageSize, final ITuyaResultCallback<Record> callback) {
        List<String> dps = LockPasswordUtil.getDpIdsByCodes(mDevId, keys);
        bleLockBusiness.getAlarmRecords(mDevId, dps, pageNo, pageSize, new Business.ResultListener<Record>() {
            @Override
            public void onFailure(BusinessResponse response, Record record, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock alarm record failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, Record record, String s) {
                recordConvertId2Code(mDevId, record);
                callback.onSuccess(record);
            }
        });
    }

    /**
     * Passes the server list through after converting each entry in place: schedule weekdays are
     * derived and times turned back into milliseconds.
     */
    @Override
    public void getTempPasswordList(int type, final ITuyaDataCallback<List<TempPasswordBeanV3>> callback) {
        bleLockBusiness.getTempPasswordList(mDevId, type, new Business.ResultListener<ArrayList<TempPasswordBeanV3>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<TempPasswordBeanV3> passwordBeanV3s, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get temp password list failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<TempPasswordBeanV3> passwordBeanV3s, String s) {
                if (passwordBeanV3s != null && !passwordBeanV3s.isEmpty()) {
                    for (TempPasswordBeanV3 passwordBeanV3 : passwordBeanV3s) {
                        List<ScheduleBean> scheduleBeans = passwordBeanV3.scheduleDetails;
                        if (scheduleBeans != null) {
                            // Each schedule gets dayOfWeeks from its workingDay, and scheduleBean
                            // ends up holding the last one in the list.
                            for (ScheduleBean scheduleBean : scheduleBeans) {
                                scheduleBean.dayOfWeeks = LockPasswordUtil.getDayOfWeeks(scheduleBean.workingDay);
                                passwordBeanV3.scheduleBean = scheduleBean;
                            }
                        }
                        // The server stores seconds; for example, 60 becomes 60000 ms, matching
                        // the millisecond times createTempPassword takes.
                        passwordBeanV3.effectiveTime = passwordBeanV3.effectiveTime * 1000L;
                        passwordBeanV3.invalidTime = passwordBeanV3.invalidTime * 1000L;
                    }
                }
                callback.onSuccess(passwordBeanV3s);
            }
        });
    }

    /**
     * Requests the detail of one opmode; both results are discarded.
     */
    public void getUnlockModeDetail(String opmodeId) {
        bleLockBusiness.getUnlockModeDetail(mDevId, opmodeId, new Business.ResultListener<UnlockModeDetail>() {
            @Override
            public void onFailure(BusinessResponse response, UnlockModeDetail unlockModeDetail, String s) {
            }

            @Override
            public void onSuccess(BusinessResponse response, UnlockModeDetail unlockModeDetail, String s) {
            }
        });
    }

    /**
     * Lists the unlock modes of one type from the server. A type with no dp here fails with code
     * "-2". A data sync for that dp is started first, without waiting.
     */
    @Override
    public void getUnlockModeList(String unlockType, final ITuyaResultCallback<ArrayList<UnlockMode>> callback) {
        String dp = LockPasswordUtil.getDpIdByCode(mDevId, unlockType);
        if (TextUtils.isEmpty(dp)) {
            callback.onError("-2", "this device no such unlock type");
            return;
        }
        syncData(dp);
        bleLockBusiness.getUnlockModeList(mDevId, dp, new Business.ResultListener<ArrayList<UnlockMode>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<UnlockMode> unlockModes, String s) {
                if (response != null) {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorMsg());
                    }
                } else {
                    if (callback != null) {
                        callback.onError("-1", "get unlock mode list failed");
                    }
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<UnlockMode> unlockModes, String s) {
                // Each mode's opmode dp id is mapped back to its code; if the server returns a
                // null list, the callback is not called.
                if (unlockModes != null) {
                    for (UnlockMode unlockMode : unlockModes) {
                        String unlockType = "";
                        if (!TextUtils.isEmpty(unlockMode.opmode)) {
                            unlockType = LockPasswordUtil.getDpCodeById(mDevId, unlockMode.opmode);
                            unlockMode.unlockType = unlockType;
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(unlockModes);
                    }
                }
            }
        });
    }

    /**
     * Queries the server for every unlock dp code this device has, then converts the returned
     * records back to codes.
     */
    @Override
    public void getUnlockRecords(int pageNo, int pageSize, final ITuyaResultCallback<Record> callback) {
        List<String> targets = new ArrayList<>();
        targets.add("unlock_ble");
        targets.add("unlock_face");
        targets.add("unlock_card");
        targets.add("unlock_password");
        targets.add("unlock_fingerprint");
        targets.add("unlock_finger_vein");
        targets.add("unlock_temporary");
        targets.add("unlock_dynamic");
        targets.add("unlock_key");
        targets.add("unlock_app");
        targets.add("unlock_eye");
        targets.add("unlock_hand");
        List<String> dps = LockPasswordUtil.getDpIdsByCodes(mDevId, targets);
        bleLockBusiness.getUnlockRecords(mDevId, dps, pageNo, pageSize, new Business.ResultListener<Record>() {
            @Override
            public void onFailure(BusinessResponse response, Record record, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock record failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, Record record, String s) {
                recordConvertId2Code(mDevId, record);
                callback.onSuccess(record);
            }
        });
    }

    /**
     * Fetches one user by id and converts it like the other user queries.
     */
    @Override
    public void getUser(String userId, final ITuyaResultCallback<BLELockUser> callback) {
        bleLockBusiness.getUser(mDevId, userId, new Business.ResultListener<BLELockUser>() {
            @Override
            public void onFailure(BusinessResponse response, BLELockUser lockUser, String s) {
                if (response != null) {
                    callback.onError(response.getErrorCode(), response.getErrorMsg());
                } else {
                    callback.onError("-1", "get lock member failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, BLELockUser lockUser, String s) {
                convertUser(lockUser);
                callback.onSuccess(lockUser);
            }
        });
    }

    /**
     * Asks the BLE manager whether the device is reachable locally over BLE, unlike isOnline,
     * which reads the cached device bean.
     */
    @Override
    public boolean isBLEConnected() {
        return TuyaHomeSdk.getBleManager().isBleLocalOnline(mDevId);
    }

    /**
     * A device missing from the data cache counts as offline; the temp-password methods rely on
     * this check before sending.
     */
    @Override
    public boolean isOnline() {
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        if (deviceBean != null) {
            return deviceBean.getIsOnline();
        }
        return false;
    }

    /**
     * The manual_lock code is converted to its dp id with this device's schema before publishing;
     * the send result is ignored.
     */
    @Override
    public void lock() {
        Map<String, Object> rawDps = new HashMap<>();
        rawDps.put("manual_lock", true);
        publishDps(SchemaMapUtil.convertCodeMapToDpStr(rawDps, SchemaMapUtil.getSchemaMap(mDevId)),
                new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
    }

    /**
     * Works like createTempPassword, except that the password is empty and the sn and passwordId
     * are given. The lock reply is matched by sn in requestModifyTempPassword, which then updates
     * the server record.
     */
    @Override
    public void modifyTempPassword(final int availTime, final int passwordId, final int sn, final String name, final ScheduleBean scheduleBean, final String phone, final String countryCode, long effectiveTime, long invalidTime) {
        if (temporaryPasswordListener == null) {
            throw new IllegalArgumentException("temporaryPasswordListener is null");
        }
        if (!isOnline()) {
            temporaryPasswordListener.onFailed("temporary_password_modify", TemporaryPasswordListener.FAILED_STATUS_DEVICE_OFFLINE);
            return;
        }
        final InnerTempPasswordBean innerTempPasswordBean = new InnerTempPasswordBean();
        innerTempPasswordBean.method = "temporary_password_modify";
        innerTempPasswordBean.password = "";
        innerTempPasswordBean.name = name;
        // The sn must equal the one the lock reports in its modify reply, or
        // requestModifyTempPassword drops the reply.
        innerTempPasswordBean.sn = sn;
        innerTempPasswordBean.passwordId = passwordId;
        innerTempPasswordBean.phone = phone;
        innerTempPasswordBean.countryCode = countryCode;
        innerTempPasswordBean.effectiveTime = effectiveTime / 1000L;
        innerTempPasswordBean.invalidTime = invalidTime / 1000L;
        innerTempPasswordBean.availTime = availTime;
        innerTempPasswordBean.scheduleDetails = new ArrayList<ScheduleBean>() {
            {
                if (scheduleBean != null) {
                    add(scheduleBean);
                } else {
                    ScheduleBean schedule = new ScheduleBean();
                    schedule.allDay = true;
                    schedule.workingDay = 0x7f;
                    add(schedule);
                }
            }
        };
        this.innerTempPasswordBean = innerTempPasswordBean;
        final String tempPassword = LockPasswordUtil.buildTempPasswordCommand(innerTempPasswordBean);
        bleLockBusiness.validateTempPassword(mDevId,
                name,
                "",
                innerTempPasswordBean.scheduleDetails,
                phone,
                countryCode,
                innerTempPasswordBean.effectiveTime,
                innerTempPasswordBean.invalidTime,
                availTime,
                new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                        if (response != null) {
                            L.i(TAG, "validateTempPwd onFailure: " + response.getErrorCode() + "  " + response.getErrorMsg());
                        }
                        temporaryPasswordListener.onFailed("temporary_password_modify", TemporaryPasswordListener.FAILED_STATUS_REQUEST_SERVER_FAILED);
                        TuyaBleLockDevice.this.innerTempPasswordBean = null;
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                        if (aBoolean == Boolean.TRUE) {
                            L.i(TAG, "validateTempPwd onSuccess");
                            Map<String, Object> rawDps = new HashMap<>();
                            String modifyTemporaryPasswordDp = LockPasswordUtil.getDpIdByCode(mDevId, "temporary_password_modify");
                            if (TextUtils.isEmpty(modifyTemporaryPasswordDp)) {
                                temporaryPasswordListener.onFailed("temporary_password_modify", TemporaryPasswordListener.FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE);
                                TuyaBleLockDevice.this.innerTempPasswordBean = null;
                                return;
                            }
                            rawDps.put(modifyTemporaryPasswordDp, tempPassword);
                            publishDps(JSONObject.toJSONString(rawDps), new IResultCallback() {
                                @Override
                                public void onError(String code, String error) {
                                    temporaryPasswordListener.onFailed("temporary_password_modify", TemporaryPasswordListener.FAILED_STATUS_SEND_FAILED);
                                    TuyaBleLockDevice.this.innerTempPasswordBean = null;
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
                        } else {
                            if (response != null) {
                                L.i(TAG, "validateTempPwd false: " + response.getErrorCode() + "  " + response.getErrorMsg());
                            }
                            temporaryPasswordListener.onFailed("temporary_password_modify", TemporaryPasswordListener.FAILED_STATUS_ILLEGAL_ARGUMENT);
                            TuyaBleLockDevice.this.innerTempPasswordBean = null;
                        }
                    }

                });
    }

    @Override
    public void setTemporaryPasswordListener(TemporaryPasswordListener temporaryPasswordListener) {
        this.temporaryPasswordListener = temporaryPasswordListener;
    }

    @Override
    public void setUnlockModeListener(UnlockModeListener unlockModeListener) {
        this.unlockModeListener = unlockModeListener;
    }

    /**
     * Opens the lock for a lock user id given as one or two hex characters. For example, "5" is
     * sent as "0105" and "12" as "0112"; empty input, or input longer than two characters, throws.
     */
    @Override
    public void unlock(String lockUserId) {
        if (TextUtils.isEmpty(lockUserId)) {
            throw new IllegalArgumentException("lockUserId is null");
        }
        Map<String, Object> rawDps = new HashMap<>();
        if (lockUserId.length() == 1) {
            rawDps.put("bluetooth_unlock", "010" + lockUserId);
        } else if (lockUserId.length() == 2) {
            rawDps.put("bluetooth_unlock", "01" + lockUserId);
        } else {
            throw new IllegalArgumentException("Illegal lockUserId");
        }
        publishDps(SchemaMapUtil.convertCodeMapToDpStr(rawDps, SchemaMapUtil.getSchemaMap(mDevId)),
                new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
    }

    /**
     * Same time and icon handling as addLockUser, but the icon upload is named after the user id
     * and the update goes through realUpdateUser.
     */
    @Override
    public void updateLockUser(final String userId,
                               boolean bleUnlock,
                               final String name,
                               boolean isPermanentUser,
                               long effectiveTimeMillis,
                               long invalidTimeMillis,
                               File iconFile,
                               final ITuyaResultCallback<Boolean> callback) {
        String opmode = bleUnlock ? LockPasswordUtil.getDpIdByCode(mDevId, "unlock_ble") : "";
        final String timeSet;
        if (isPermanentUser) {
            timeSet = PERMANENT_TIME;
        } else {
            timeSet = Long.toHexString(effectiveTimeMillis / 1000L) + Long.toHexString(invalidTimeMillis / 1000L) + "000000000000000000";
        }
        String timeType;
        if (isPermanentUser) {
            timeType = "10";
        } else {
            timeType = "20";
        }

        if (iconFile != null && iconFile.exists()) {
            final String filePath = iconFileName(userId);

            wifiLockBusiness.uploadIcon(filePath, iconFile, new ITuyaResultCallback<String>() {
                @Override
                public void onSuccess(String localIcon) {
                    realUpdateUser(userId, name, opmode, timeType, timeSet, localIcon, callback);
                }

                @Override
                public void onError(String code, String error) {
                    callback.onError(code, error);
                }
            });
        } else {
            realUpdateUser(userId, name, opmode, timeType, timeSet, "", callback);
        }
    }

    /**
     * Changes a password unlock mode. It saves the pending user, name and mode id, gets the lock
     * user id, decides the hijack change, and publishes the modify command. The lock reply then
     * reaches the modify branch of dealLockResponse, which updates the server opmode. Non-password
     * types fail at once as not supported.
     */
    @Override
    public void updatePasswordUnlockMode(final UnlockMode unlockMode, String name, String pwd, int pwdTime, boolean isHijack) {
        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }
        if (TextUtils.equals(unlockMode.unlockType, "unlock_password")) {
            final String modifyUnlockModeDp = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_method_modify");
            if (TextUtils.isEmpty(modifyUnlockModeDp)) {
                UnlockModeResponse r = new UnlockModeResponse("unlock_method_modify", "unlock_password", BleLockConstant.STAGE_BEFORE, UnlockModeListener.FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE);
                unlockModeListener.onResult(mDevId, unlockMode.userId, r);
                return;
            }
            // These fields must survive until the lock's modify reply; dealLockResponse treats a
            // reply with any of them cleared as an illegal argument.
            currentUserId = unlockMode.userId;
            currentUnlockName = name;
            currentUnlockModeId = unlockMode.unlockModeId;
            bleLockBusiness.getLockUserId(mDevId, currentUserId, new Business.ResultListener<String>() {
                @Override
                public void onFailure(BusinessResponse response, String s, String s1) {
                    UnlockModeResponse r = new UnlockModeResponse("unlock_method_modify", "unlock_password", BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_REQUEST_SERVER_ERROR);
                    r.failedStage = BleLockConstant.STAGE_BEFORE;
                    unlockModeListener.onResult(mDevId, unlockMode.userId, r);
                }

                @Override
                public void onSuccess(BusinessResponse response, String s, String s1) {
                    int lockUserId = Integer.parseInt(s);
                    unlockMode.lockUserId = lockUserId;
                    // unlockAttr 1 is the state updateUnlockModeServerInfo sets when isHijack is
                    // true. Only a change queues a hijack add or remove; a mode that already
                    // matches leaves the flag as it was.
                    if (unlockMode.unlockAttr == 1 && !isHijack) {
                        requestHijackFlag = REQUEST_HIJACK_FLAG_REMOVE;
                    } else if (unlockMode.unlockAttr != 1 && isHijack) {
                        requestHijackFlag = REQUEST_HIJACK_FLAG_ADD;
                    }
                    String lockUserIdStr = Integer.toHexString(lockUserId);
                    if (lockUserIdStr.length() == 1) {
                        lockUserIdStr = "0" + lockUserIdStr;
                    }
                    // The "01" password index is followed by the "00" pair, as in addUnlockMode.
                    String type = "01" + "00";
                    String typeString = "00";
                    if (unlockMode.userType == 10) {
                        typeString = "01";
                    }
                    // The existing unlock id is padded to two characters and sits where the create
                    // command has "FF", so the lock updates that slot.
                    String index = unlockMode.unlockId;
                    if (index.length() == 1) {
                        index = "0" + index;
                    }
                    String validCountStr = "00";
                    if (pwdTime > 0 && pwdTime < 255) {
                        validCountStr = Integer.toHexString(pwdTime);
                        if (validCountStr.length() == 1) {
                            validCountStr = "0" + validCountStr;
                        }
                    }
                    String passwordLengthStr = Integer.toHexString(pwd.length());
                    if (passwordLengthStr.length() == 1) {
                        passwordLengthStr = "0" + passwordLengthStr;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < pwd.length(); i++) {
                        sb.append("0");
                        sb.append(pwd.charAt(i));
                    }
                    String passwordString = sb.toString();
                    // Layout: "0100", user type pair, lock user id, unlock id, PERMANENT_TIME, use
                    // count, password length, password data. For example, "56" gives length "02"
                    // and data "0506".
                    String command = type + typeString + lockUserIdStr + index + PERMANENT_TIME + validCountStr + passwordLengthStr + passwordString;
                    Map<String, Object> rawDps = new HashMap<>();
                    rawDps.put(modifyUnlockModeDp, command);
                    publishDps(JSON.toJSONString(rawDps), new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            UnlockModeResponse r = new UnlockModeResponse("unlock_method_modify", "unlock_password", BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_SEND_ERROR);
                            r.failedStage = BleLockConstant.STAGE_BEFORE;
                            unlockModeListener.onResult(mDevId, unlockMode.userId, r);
                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "publish update password command success");
                        }
                    });
                }
            });
        } else {
            UnlockModeResponse r = new UnlockModeResponse("unlock_method_modify", unlockMode.unlockType, BleLockConstant.STAGE_FAILED, UnlockModeListener.FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE);
            r.failedStage = BleLockConstant.STAGE_BEFORE;
            unlockModeListener.onResult(mDevId, unlockMode.userId, r);
        }
    }

    /**
     * Changes only server-side information, the name and hijack setting, and sends no lock
     * command; the modify dp check just refuses devices without modify support.
     */
    @Override
    public void updateUnlockModeServerInfo(final UnlockMode unlockMode, String name, boolean isHijack) {
        if (unlockModeListener == null) {
            throw new IllegalArgumentException("unlockModeListener is null");
        }
        String modifyUnlockModeDp = LockPasswordUtil.getDpIdByCode(mDevId, "unlock_method_modify");
        if (TextUtils.isEmpty(modifyUnlockModeDp)) {
            UnlockModeResponse r = new UnlockModeResponse("unlock_method_modify", unlockMode.unlockType, BleLockConstant.STAGE_BEFORE, UnlockModeListener.FAILED_STATUS_NOT_SUPPORT_UNLOCK_TYPE);
            unlockModeListener.onResult(mDevId, unlockMode.userId, r);
            return;
        }
        // The hijack request goes out before updateOpmode and its result is ignored, so a name
        // update can succeed while the hijack change fails.
        if (unlockMode.unlockAttr == 1 && !isHijack) {
            removeHijackingConfig(unlockMode.opmode, unlockMode.opmode + "-" + unlockMode.unlockId);
        } else if (unlockMode.unlockAttr != 1 && isHijack) {
            setHijackingConfig(unlockMode.opmode, unlockMode.opmode + "-" + unlockMode.unlockId);
        }
        // On success the passed unlockMode is updated in place with the new name and hijack state,
        // so callers holding it see the change.
        bleLockBusiness.updateOpmode(mDevId, unlockMode.unlockModeId, unlockMode.userId, name, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                if (unlockModeListener != null) {
                    UnlockModeResponse r = new UnlockModeResponse("unlock_method_modify", unlockMode.unlockType, BleLockConstant.STAGE_FAILED, 0);
                    r.failedStage = BleLockConstant.STAGE_BEFORE;
                    unlockModeListener.onResult(mDevId, unlockMode.userId, r);
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                if (aBoolean != null && aBoolean) {
                    if (unlockModeListener != null) {
                        // unlockAttr becomes 1 for hijack and 0 otherwise, the value the checks
                        // above and in updatePasswordUnlockMode compare against.
                        unlockMode.unlockAttr = isHijack ? 1 : 0;
                        unlockMode.unlockName = name;
                        UnlockModeResponse r = new UnlockModeResponse("unlock_method_modify", unlockMode.unlockType, BleLockConstant.STAGE_SUCCESS, BleLockConstant.RESULT_FLAG_SUCCESS);
                        r.success = true;
                        unlockModeListener.onResult(mDevId, unlockMode.userId, r);
                    }
                } else {
                    if (unlockModeListener != null) {
                        UnlockModeResponse r = new UnlockModeResponse("unlock_method_modify", unlockMode.unlockType, BleLockConstant.STAGE_FAILED, 0);
                        r.failedStage = BleLockConstant.STAGE_BEFORE;
                        unlockModeListener.onResult(mDevId, unlockMode.userId, r);
                    }
                }
            }
        });
    }

}
