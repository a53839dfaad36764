/*
 * Holds one lock's device id and connects app requests with the cloud and with the lock itself.
 * Cloud requests go out through one LockBusinessApi, and their listeners are adapted to the
 * caller's callback by the shared fail, answer and records helpers. Commands such as the remote
 * unlock reply are published as dps. The constructor's dp listener passes remote unlock requests
 * to whichever RemoteUnlockListener is set at the time. Adding or updating a member runs in two
 * steps: the avatar upload finishes first, and the cloud write starts only from its success
 * callback. Unlock type codes are turned into this device's dp ids through its schema before they
 * reach the cloud.
 */
package com.tuya.smart.optimus.lock.api;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.bean.TempPassword;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;
import com.tuya.smart.optimus.lock.api.callback.RemoteUnlockListener;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.optimus.lock.LockBusinessApi;
import com.tuya.smart.sdk.optimus.lock.LockPasswordUtil;
import com.tuya.smart.sdk.optimus.lock.SchemaMapUtil;
import com.tuya.smart.sdk.optimus.lock.bean.AddUserResultBean;
import com.tuya.smart.sdk.optimus.lock.bean.DynamicPasswordBean;
import com.tuya.smart.sdk.optimus.lock.bean.TempPasswordRequestBean;
import com.tuya.smart.sdk.optimus.lock.bean.TempPasswordResultBean;
import com.tuya.smart.sdk.optimus.lock.bean.UpdateUserRequestBean;
import com.tuya.smart.sdk.optimus.lock.bean.WifiLockUserResultBean;
import com.tuya.smart.sdk.optimus.lock.manager.TuyaDeviceWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Wi-Fi lock handle: cloud calls go through LockBusinessApi, lock commands are published dps
 * and the lock's remote unlock requests arrive as dp reports.
 */
class TuyaWifiLockDevice extends TuyaDeviceWrapper implements ITuyaWifiLock {

    public static final String TAG = "TuyaWifiLockDevice";
    /**
     * Created once per handle in the constructor and reused by every cloud call below, so requests
     * from one handle share it.
     */
    private final LockBusinessApi lockBusiness;
    /**
     * Starts out null and holds at most one listener at a time; setRemoteUnlockListener replaces
     * it. While it is null, unlock requests reported by the lock are dropped without any other
     * effect.
     */
    private RemoteUnlockListener remoteUnlockListener;

    public TuyaWifiLockDevice(String devId) {
        super(devId);

        lockBusiness = new LockBusinessApi();

        // Registered in the constructor, so dp reports are watched from the moment the handle
        // exists, even before a listener is set. Only onDpUpdate does any work; the other events
        // are ignored.
        registerDevListener(new IDevListener() {
            @Override
            public void onDevInfoUpdate(String devId) {
            }

            @Override
            public void onDpUpdate(String devId, String dpStr) {
                L.d(TAG, "onDpUpdate dpStr = " + dpStr);
                // The reported id is compared with this handle's id, so reports from any other
                // device are skipped.
                if (TextUtils.equals(mDevId, devId)) {
                    // The report is keyed by dp id, so it is first mapped to dp codes through the
                    // device's schema and then the "unlock_request" entry is read. If the entry is
                    // missing or not a number, nothing is called. A reported 3, for example,
                    // reaches onReceive(devId, 3); a fractional Number is cut down by intValue.
                    Object request = SchemaMapUtil.convertDpStrToCodeMap(dpStr, SchemaMapUtil.getSchemaMap(mDevId)).get("unlock_request");
                    if (request instanceof Number && remoteUnlockListener != null) {
                        remoteUnlockListener.onReceive(mDevId, ((Number) request).intValue());
                    }
                }
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }
        });
    }

    /**
     * The cloud's error when there is a response, else "-1" and the message.
     */
    private static void fail(ITuyaResultCallback<?> callback, BusinessResponse response, String message) {
        // Only onError is called, so the callback's result type does not matter and this one
        // helper serves every request type in the class.
        if (response != null) {
            callback.onError(response.getErrorCode(), response.getErrorMsg());
        } else {
            callback.onError("-1", message);
        }
    }

    /**
     * Passes the cloud's Boolean on unchanged. A success that carries false therefore reaches
     * onSuccess(false), not onError.
     */
    private static Business.ResultListener<Boolean> answer(final ITuyaResultCallback<Boolean> callback, final String failure) {
        return new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean aBoolean, String s) {
                fail(callback, response, failure);
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean aBoolean, String s) {
                callback.onSuccess(aBoolean);
            }
        };
    }

    /**
     * This helper is an instance method, unlike answer, because the conversion needs mDevId. Each
     * record returned is rewritten from dp ids to dp codes by the Bluetooth handle's static helper
     * before the caller sees it, so records from both lock kinds have the same shape.
     */
    private Business.ResultListener<Record> records(final ITuyaResultCallback<Record> callback, final String failure) {
        return new Business.ResultListener<Record>() {
            @Override
            public void onFailure(BusinessResponse response, Record record, String s) {
                fail(callback, response, failure);
            }

            @Override
            public void onSuccess(BusinessResponse response, Record record, String s) {
                // Converts the record in place before it is passed on, so the caller only ever
                // sees the converted record.
                TuyaBleLockDevice.recordConvertId2Code(mDevId, record);
                callback.onSuccess(record);
            }
        };
    }

    /**
     * Uploads the avatar when the file exists and hands on the key the upload returns, "" without
     * one.
     */
    private void uploadAvatar(String prefix, File avatar, ITuyaResultCallback<String> next) {
        // A null or missing file skips the upload and passes "" as the key, and addUser or
        // updateUser then sends that "" as the avatar. Upload errors go to next.onError; both
        // callers forward them and make no cloud member call.
        if (avatar != null && avatar.exists()) {
            lockBusiness.uploadIcon(TuyaBleLockDevice.iconFileName(prefix), avatar, next);
        } else {
            next.onSuccess("");
        }
    }

    /**
     * The dp id of the relation's unlock type, or null after answering "-2" when the schema lacks
     * it, as the Bluetooth twin's getUnlockModeList does.
     */
    private String unlockTypeDp(UnlockRelation relation, ITuyaResultCallback<Boolean> callback) {
        // Looks up the relation's code, for example "unlock_card", in this device's schema. A null
        // result means the callback has already been answered, so callers must stop and not answer
        // again.
        String dp = LockPasswordUtil.getDpIdByCode(mDevId, relation.unlockType);
        if (TextUtils.isEmpty(dp)) {
            callback.onError("-2", "this device no such unlock type");
            return null;
        }
        return dp;
    }

    /**
     * Used by updateLockUser and updateFamilyUserUnlockMode. userName and avatar are left unset
     * here; only updateLockUser fills them in afterwards.
     */
    private UpdateUserRequestBean updateRequest(String lockUserId, List<UnlockRelation> unlockMode) {
        UpdateUserRequestBean bean = new UpdateUserRequestBean();
        bean.devId = mDevId;
        bean.userId = lockUserId;
        // Each relation's code is resolved to a dp id of this device and paired with its password
        // number.
        bean.unlockRelations = LockPasswordUtil.toUnlockRelationStrings(mDevId, unlockMode);
        return bean;
    }

    @Override
    public void setRemoteUnlockListener(RemoteUnlockListener listener) {
        this.remoteUnlockListener = listener;
    }

    @Override
    public void replyRemoteUnlock(boolean ok, final ITuyaResultCallback<Boolean> callback) {
        // The reply is built under its dp code and converted to a dp id only at publish time, so
        // it needs no hard-coded dp number.
        Map<String, Object> rawDps = new HashMap<>();
        rawDps.put("reply_unlock_request", ok);
        publishDps(SchemaMapUtil.convertCodeMapToDpStr(rawDps, SchemaMapUtil.getSchemaMap(mDevId)),
                new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        callback.onError(code, error);
                    }

                    @Override
                    public void onSuccess() {
                        // The publish callback carries no value, so a successful publish is
                        // reported as true.
                        callback.onSuccess(true);
                    }
                });
    }

    @Override
    public void setHijackingConfig(UnlockRelation alarm, ITuyaResultCallback<Boolean> callback) {
        // If the type is unknown, unlockTypeDp has already answered "-2", and no cloud call is
        // made.
        String dp = unlockTypeDp(alarm, callback);
        if (dp != null) {
            // The password number is sent as decimal text; 7, for example, goes out as "7".
            lockBusiness.addHijackingConfig(mDevId, dp, String.valueOf(alarm.passwordNumber), answer(callback, "set hijacking config failed"));
        }
    }

    @Override
    public void removeHijackingConfig(UnlockRelation alarm, ITuyaResultCallback<Boolean> callback) {
        String dp = unlockTypeDp(alarm, callback);
        if (dp != null) {
            // Uses the same dp lookup and number format as setHijackingConfig, so a configuration
            // is removed with the same values it was set with.
            lockBusiness.removeHijackingConfig(mDevId, dp, String.valueOf(alarm.passwordNumber), answer(callback, "remove hijacking config failed"));
        }
    }

    @Override
    public void getLockUsers(final ITuyaResultCallback<List<WifiLockUser>> callback) {
        lockBusiness.getDoorUsers(mDevId, new Business.ResultListener<WifiLockUserResultBean>() {
            @Override
            public void onFailure(BusinessResponse response, WifiLockUserResultBean resultBean, String s) {
                fail(callback, response, "get lock users failed");
            }

            @Override
            public void onSuccess(BusinessResponse response, WifiLockUserResultBean resultBean, String s) {
                List<WifiLockUser> users = new ArrayList<>();
                // The cloud's members are copied field by field into the public WifiLockUser type;
                // an empty list gives an empty result.
                for (WifiLockUserResultBean.User member : resultBean.users) {
                    WifiLockUser user = new WifiLockUser();
                    user.userName = member.userName;
                    user.userId = member.userId;
                    user.avatarUrl = member.avatarUrl;
                    user.contact = member.contact;
                    user.devId = member.devId;
                    user.ownerId = member.ownerId;
                    user.userType = member.userType;
                    // The cloud's relation texts are parsed back into UnlockRelation objects with
                    // dp codes, the reverse of toUnlockRelationStrings.
                    user.unlockRelations = LockPasswordUtil.parseUnlockRelations(mDevId, member.unlockRelations);
                    users.add(user);
                }
                callback.onSuccess(users);
            }
        });
    }

    @Override
    public void deleteLockUser(String lockUserId, ITuyaResultCallback<Boolean> callback) {
        lockBusiness.deleteUser(mDevId, lockUserId, answer(callback, "delete lock user failed"));
    }

    @Override
    public void addLockUser(final String username, File avatar, final List<UnlockRelation> unlockMode, final ITuyaResultCallback<String> callback) {
        // The username is the avatar file name prefix here, while updateLockUser uses the member
        // id.
        uploadAvatar(username, avatar, new ITuyaResultCallback<String>() {
            @Override
            public void onSuccess(String avatarKey) {
                // Runs only after the upload has reported success, so avatarKey is either the
                // uploaded key or "".
                lockBusiness.addUser(mDevId, username, avatarKey, LockPasswordUtil.toUnlockRelationStrings(mDevId, unlockMode),
                        new Business.ResultListener<AddUserResultBean>() {
                            @Override
                            public void onFailure(BusinessResponse response, AddUserResultBean resultBean, String s) {
                                fail(callback, response, "add lock user failed");
                            }

                            @Override
                            public void onSuccess(BusinessResponse response, AddUserResultBean resultBean, String s) {
                                // The result is the id the cloud gave the new member, which is the
                                // id the update and delete calls take.
                                callback.onSuccess(resultBean.userId);
                            }
                        });
            }

            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }
        });
    }

    @Override
    public void updateLockUser(final String lockUserId, final String username, File avatar, final List<UnlockRelation> unlockMode, final ITuyaResultCallback<Boolean> callback) {
        // The upload comes first here too; its failure is passed on at the onError below, and the
        // member is then not updated.
        uploadAvatar(lockUserId, avatar, new ITuyaResultCallback<String>() {
            @Override
            public void onSuccess(String avatarKey) {
                UpdateUserRequestBean bean = updateRequest(lockUserId, unlockMode);
                bean.userName = username;
                bean.avatar = avatarKey;
                lockBusiness.updateUser(bean, answer(callback, "update lock user failed"));
            }

            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }
        });
    }

    @Override
    public void updateFamilyUserUnlockMode(String lockUserId, List<UnlockRelation> unlockMode, ITuyaResultCallback<Boolean> callback) {
        // Has no avatar step and leaves name and avatar unset, so only the unlock relations go
        // into this request.
        lockBusiness.updateUser(updateRequest(lockUserId, unlockMode), answer(callback, "update unlock mode failed"));
    }

    @Override
    public void getTempPasswords(final ITuyaResultCallback<List<TempPassword>> callback) {
        lockBusiness.getTempPasswords(mDevId, new Business.ResultListener<ArrayList<TempPasswordResultBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<TempPasswordResultBean> resultBeans, String s) {
                fail(callback, response, "get temp passwords failed");
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<TempPasswordResultBean> resultBeans, String s) {
                List<TempPassword> passwords = new ArrayList<>();
                // Each cloud entry becomes one TempPassword, in the order the cloud listed them.
                for (TempPasswordResultBean bean : resultBeans) {
                    TempPassword password = new TempPassword();
                    password.id = bean.id;
                    password.name = bean.name;
                    password.phone = bean.phone;
                    password.countryCode = bean.countryCode;
                    password.status = bean.status;
                    password.sequenceNumber = bean.sequenceNumber;
                    // The cloud's seconds become the milliseconds TempPasswordBuilder takes.
                    password.effectiveTime = bean.effectiveTime * 1000L;
                    // For example, an invalidTime of 1700086400 seconds becomes 1700086400000
                    // milliseconds. The long literal keeps the product in long arithmetic.
                    password.invalidTime = bean.invalidTime * 1000L;
                    password.createTime = bean.createTime * 1000L;
                    passwords.add(password);
                }
                callback.onSuccess(passwords);
            }
        });
    }

    @Override
    public void deleteTempPassword(int pwdId, final ITuyaResultCallback<Boolean> callback) {
        lockBusiness.deleteTempPassword(mDevId, pwdId, answer(callback, "delete temp password failed"));
    }

    @Override
    public void createTempPassword(TempPasswordBuilder builder, final ITuyaResultCallback<Boolean> callback) {
        // The builder produces the request without a device, and this handle's id is set on it
        // afterwards. Any devId already in the bean is overwritten.
        TempPasswordRequestBean requestBean = builder.build();
        requestBean.devId = mDevId;
        lockBusiness.createTempPassword(requestBean, answer(callback, "create temp password failed"));
    }

    @Override
    public void getUnlockRecords(int page, int pageSize, final ITuyaResultCallback<Record> callback) {
        // Asks for the dp ids of every unlock type code listed by the Bluetooth handle, so both
        // lock kinds share one list of unlock types.
        List<String> dps = LockPasswordUtil.getDpIdsByCodes(mDevId, TuyaBleLockDevice.unlockTypes);
        lockBusiness.getHistoryRecords(mDevId, dps, page, pageSize, records(callback, "get lock record failed"));
    }

    @Override
    public void getHijackRecords(int page, int pageSize, final ITuyaResultCallback<Record> callback) {
        // Only the dp of the "hijack" code is asked for, and the request goes to the hijacking
        // record endpoint instead of the history one.
        List<String> dps = LockPasswordUtil.getDpIdsByCodes(mDevId, Collections.singletonList("hijack"));
        lockBusiness.getHijackingRecords(mDevId, dps, page, pageSize, records(callback, "get lock hijack record failed"));
    }

    @Override
    public void getRecords(List<String> list, int page, int pageSize, final ITuyaResultCallback<Record> callback) {
        // Uses the same history endpoint as getUnlockRecords but with the caller's codes; those
        // codes are mapped to dp ids by the same helper.
        List<String> dps = LockPasswordUtil.getDpIdsByCodes(mDevId, list);
        lockBusiness.getHistoryRecords(mDevId, dps, page, pageSize, records(callback, "get lock records failed"));
    }

    @Override
    public void getDynamicPassword(final ITuyaResultCallback<String> callback) {
        lockBusiness.getDynamicPassword(mDevId, new Business.ResultListener<DynamicPasswordBean>() {
            @Override
            public void onFailure(BusinessResponse response, DynamicPasswordBean dynamicPasswordBean, String s) {
                fail(callback, response, "get lock dynamic password failed");
            }

            @Override
            public void onSuccess(BusinessResponse response, DynamicPasswordBean dynamicPasswordBean, String s) {
                // Passes on only the password text from the cloud's answer.
                callback.onSuccess(dynamicPasswordBean.getDynamicPassword());
            }
        });
    }
}
