/*
 * A client for the lock's cloud endpoints. Each method packs its arguments into an ApiParams named
 * by an API string and a version, and marks it as requiring a session. It then hands the params to
 * the inherited asyncRequest or asyncArrayList along with the bean class that the reply should
 * become. No method returns a value; results arrive only through the ResultListener. LockApi
 * declares no fields, so its methods share no state of their own.
 */
package com.tuya.smart.sdk.optimus.lock;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.sdk.optimus.lock.bean.ble.AddOpmodeResult;
import com.tuya.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.tuya.smart.sdk.optimus.lock.bean.ble.CreateTempPasswordResponse;
import com.tuya.smart.sdk.optimus.lock.bean.ble.ScheduleBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.SyncData;
import com.tuya.smart.sdk.optimus.lock.bean.ble.TempPasswordBeanV3;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockMode;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockModeDetail;

import java.util.ArrayList;
import java.util.List;

public class LockApi extends Business {

    /**
     * Posts every argument under its own key, with sn sent as "sn", and parses the reply into
     * CreateTempPasswordResponse. The schedule goes out as a pre-built string, unlike
     * validateTempPassword, which takes a ScheduleBean list.
     */
    public void createTempPassword(String devId, String name, String pwd, String schedule, String phone, String countryCode, int sn, long effectiveTime, long invalidTime, int availTime, ResultListener<CreateTempPasswordResponse> listener) {

        // Version 6.0 of the create endpoint, while modify uses temppwd.update at 1.0.
        ApiParams params = new ApiParams("tuya.m.device.lock.temppwd.create", "6.0");
        params.putPostData("devId", devId);
        params.putPostData("password", pwd);
        params.putPostData("schedule", schedule);
        params.putPostData("phone", phone);
        params.putPostData("countryCode", countryCode);
        params.putPostData("sn", sn);
        params.putPostData("name", name);

        // Both times are sent as raw longs, and this method does not check that effectiveTime
        // precedes invalidTime.
        params.putPostData("invalidTime", invalidTime);
        params.putPostData("effectiveTime", effectiveTime);
        params.putPostData("availTime", availTime);

        // The same flag is set before every request in LockApi.
        params.setSessionRequire(true);
        asyncRequest(params, CreateTempPasswordResponse.class, listener);

    }

    /**
     * Goes through asyncArrayList, so the reply becomes an ArrayList of TempPasswordBeanV3;
     * availableTime is posted under the shorter key "availTime".
     */
    public void getTempPasswordList(String devId, int availableTime, ResultListener<ArrayList<TempPasswordBeanV3>> listener) {

        ApiParams params = new ApiParams("tuya.m.device.lock.temppwd.list", "3.0");
        params.putPostData("devId", devId);
        params.putPostData("availTime", availableTime);

        params.setSessionRequire(true);
        asyncArrayList(params, TempPasswordBeanV3.class, listener);
    }

    /**
     * Uses temppwd.remove at 1.0, while deleteTempPassword uses temppwd.del at 3.0. Both post the
     * id as "pwdId" and expect a Boolean.
     */
    public void deleteInvalidTempPassword(String devId, int id, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.lock.temppwd.remove", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("pwdId", id);
        params.setSessionRequire(true);
        asyncRequest(params, Boolean.class, listener);
    }

    /**
     * The opmode string is forwarded untouched, and the reply is read as a list of UnlockMode.
     */
    public void getUnlockModeList(String devId, String opmode, ResultListener<ArrayList<UnlockMode>> listener) {
        ApiParams params = new ApiParams("tuya.m.device.member.opmode.list", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("opmode", opmode);
        params.setSessionRequire(true);
        asyncArrayList(params, UnlockMode.class, listener);
    }

    /**
     * Fetches one member by userId at version 2.0 of member.detail; compare getCurrentUser, which
     * sends only devId.
     */
    public void getUser(String devId, String userId, ResultListener<BLELockUser> listener) {
        ApiParams params = new ApiParams("tuya.m.device.member.detail", "2.0");
        params.putPostData("devId", devId);
        params.putPostData("userId", userId);
        params.setSessionRequire(true);
        asyncRequest(params, BLELockUser.class, listener);
    }

    /**
     * getHomeUsers and getLockUsers take the same input and both yield BLELockUser lists. They
     * differ only in the endpoint: member.list versus member.panel.list.
     */
    public void getHomeUsers(String devId, ResultListener<ArrayList<BLELockUser>> listener) {
        ApiParams params = new ApiParams("tuya.m.device.member.list", "1.0");
        params.putPostData("devId", devId);
        params.setSessionRequire(true);
        asyncArrayList(params, BLELockUser.class, listener);
    }

    public void getLockUsers(String devId, ResultListener<ArrayList<BLELockUser>> listener) {
        ApiParams params = new ApiParams("tuya.m.device.member.panel.list", "1.0");
        params.putPostData("devId", devId);
        params.setSessionRequire(true);
        asyncArrayList(params, BLELockUser.class, listener);
    }

    /**
     * Pages alarm history by offset and limit into a Record. dpIds must be non-null because its
     * toString is called, so a list holding "1" and "2" is posted as the text "[1, 2]" rather than
     * as an array.
     */
    public void getAlarmRecords(String devId, List<String> dpIds, int offset, int limit, ResultListener<Record> listener) {
        ApiParams params = new ApiParams("tuya.m.scale.history.list", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("dpIds", dpIds.toString());
        params.putPostData("offset", offset);
        params.putPostData("limit", limit);
        // The time range, user name and user id are fixed here, and homeId is 0, so callers cannot
        // filter on them through this method.
        params.putPostData("startTime", 0);
        params.putPostData("endTime", 0);
        params.putPostData("userName", "");
        params.putPostData("userId", "");
        params.putPostData("homeId", 0);
        params.setSessionRequire(true);
        asyncRequest(params, Record.class, listener);
    }

    /**
     * Same parameters as getAlarmRecords apart from homeId, but on a different endpoint.
     */
    public void getUnlockRecords(String devId, List<String> dpIds, int offset, int limit, ResultListener<Record> listener) {
        // The reply type is the same Record used by the alarm and hijack queries, so all three
        // share the paging fields hasNext and totalCount.
        ApiParams params = new ApiParams("m.smart.scale.history.get.list", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("dpIds", dpIds.toString());
        params.putPostData("offset", offset);
        params.putPostData("limit", limit);
        params.putPostData("startTime", 0);
        params.putPostData("endTime", 0);
        params.putPostData("userName", "");
        params.putPostData("userId", "");
        params.setSessionRequire(true);
        asyncRequest(params, Record.class, listener);
    }

    /**
     * Updates the password identified by pid, which is posted as "id". Unlike createTempPassword
     * it sends no sn, and the reply is a Boolean.
     */
    public void modifyTempPassword(String devId, String name, String pwd, String schedule, String phone, String countryCode, long pid, long effectiveTime, long invalidTime, int availTime, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.lock.temppwd.update", "1.0");
        params.putPostData("id", pid);
        params.putPostData("devId", devId);
        params.putPostData("password", pwd);
        params.putPostData("schedule", schedule);
        params.putPostData("phone", phone);
        params.putPostData("countryCode", countryCode);
        params.putPostData("name", name);

        params.putPostData("invalidTime", invalidTime);
        params.putPostData("effectiveTime", effectiveTime);
        params.putPostData("availTime", availTime);

        params.setSessionRequire(true);
        asyncRequest(params, Boolean.class, listener);
    }

    /**
     * Loads the opmode detail for one userId on one device into an UnlockModeDetail.
     */
    public void getUnlockModeDetail(String devId, String userId, ResultListener<UnlockModeDetail> listener) {
        ApiParams params = new ApiParams("tuya.m.device.member.opmode.get", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("userId", userId);
        params.setSessionRequire(true);
        asyncRequest(params, UnlockModeDetail.class, listener);
    }

    /**
     * The name argument is posted as "unlockName", the same key addOpmode uses.
     */
    public void updateOpmode(String devId, String opmodeId, String userId, String name, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.member.opmode.update", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("opmodeId", opmodeId);
        params.putPostData("userId", userId);
        params.putPostData("unlockName", name);
        params.setSessionRequire(true);
        asyncRequest(params, Boolean.class, listener);
    }


    /**
     * Adds a hijacking entry keyed by dpId and dpValue, both sent as strings.
     * removeHijackingConfig posts the same three keys to the matching remove endpoint.
     */
    public void setHijackingConfig(String devId, String dpId, String dpValue, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.scale.hijacking.add.config", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("dpId", dpId);
        params.putPostData("dpValue", dpValue);
        params.setSessionRequire(true);
        asyncRequest(params, Boolean.class, listener);
    }

    /**
     * The ScheduleBean list is posted as an object rather than a string. startTime maps to
     * "effectiveTime" and endTime to "invalidTime", and the answer is a Boolean.
     */
    public void validateTempPassword(String devId, String name, String pwd, List<ScheduleBean> schedules, String phone, String countryCode, long startTime, long endTime, int availTime, ResultListener<Boolean> listener) {

        ApiParams params = new ApiParams("tuya.m.device.lock.temppwd.validate", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("password", pwd);
        params.putPostData("schedule", schedules);
        params.putPostData("phone", phone);
        params.putPostData("countryCode", countryCode);
        params.putPostData("name", name);

        params.putPostData("invalidTime", endTime);
        params.putPostData("effectiveTime", startTime);
        params.putPostData("availTime", availTime);

        params.setSessionRequire(true);
        asyncRequest(params, Boolean.class, listener);
    }

    /**
     * Mirror of setHijackingConfig on the remove.config endpoint.
     */
    public void removeHijackingConfig(String devId, String dpId, String dpValue, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.scale.hijacking.remove.config", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("dpId", dpId);
        params.putPostData("dpValue", dpValue);
        params.setSessionRequire(true);
        asyncRequest(params, Boolean.class, listener);
    }

    /**
     * Reads the member.lockid value for userId and returns it as a String, not a number.
     */
    public void getLockUserId(String devId, String userId, ResultListener<String> listener) {
        ApiParams params = new ApiParams("tuya.m.device.member.lockid", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("userId", userId);
        params.setSessionRequire(true);
        asyncRequest(params, String.class, listener);
    }

    /**
     * Version 3.0 of temppwd.del; see deleteInvalidTempPassword for the other removal endpoint.
     */
    public void deleteTempPassword(String devId, int id, ResultListener<Boolean> listener) {

        ApiParams params = new ApiParams("tuya.m.device.lock.temppwd.del", "3.0");
        params.putPostData("devId", devId);
        params.putPostData("pwdId", id);
        params.setSessionRequire(true);
        asyncRequest(params, Boolean.class, listener);
    }

    /**
     * Takes only devId and no userId, unlike getUser.
     */
    public void getCurrentUser(String devId, ResultListener<BLELockUser> listener) {

        ApiParams params = new ApiParams("tuya.m.device.member.get", "1.0");
        params.putPostData("devId", devId);
        params.setSessionRequire(true);
        asyncRequest(params, BLELockUser.class, listener);
    }

    /**
     * The time type is sent as "timesetType" here, but as "timeType" in addLockUser.
     */
    public void updateLockUser(String devId, String userId, String userName, String opmode, String timesetType, String timeset, String avatar, ResultListener<Boolean> listener) {
        // addLockUser posts the same fields minus userId, and both methods expect a Boolean reply.
        ApiParams params = new ApiParams("tuya.m.device.member.update","1.0");
        params.putPostData("userId",userId);
        params.putPostData("devId",devId);
        params.putPostData("opmode",opmode);
        params.putPostData("avatar",avatar);
        params.putPostData("userName",userName);
        params.putPostData("timesetType",timesetType);
        params.putPostData("timeset",timeset);

        params.setSessionRequire(true);
        asyncRequest(params,Boolean.class,listener);
    }

    /**
     * The reply is only a Boolean, so this call does not return a new userId.
     */
    public void addLockUser(String devId, String userName, String opmode, String timeType, String timeset, String avatar, ResultListener<Boolean> listener) {

        ApiParams params = new ApiParams("tuya.m.device.member.add","1.0");
        params.putPostData("devId",devId);
        params.putPostData("opmode",opmode);
        params.putPostData("avatar",avatar);
        params.putPostData("userName",userName);
        params.putPostData("timeType",timeType);
        params.putPostData("timeset",timeset);

        params.setSessionRequire(true);
        asyncRequest(params,Boolean.class,listener);
    }

    /**
     * Removes a member by devId and userId, with a Boolean reply.
     */
    public void deleteLockUser(String devId, String userId, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams("tuya.m.device.member.remove","1.0");
        params.putPostData("devId",devId);
        params.putPostData("userId",userId);
        params.setSessionRequire(true);
        asyncRequest(params,Boolean.class,listener);
    }

    /**
     * Same body as getUnlockRecords apart from the endpoint, so the same non-null dpIds rule and
     * fixed filter values apply.
     */
    public void getHijackRecords(String devId, List<String> dpIds, int offset, int limit, ResultListener<Record> listener){
        ApiParams params = new ApiParams("tuya.m.scale.history.get.hijacking", "1.0");
        params.putPostData("devId", devId);
        params.putPostData("dpIds", dpIds.toString());
        params.putPostData("offset", offset);
        params.putPostData("limit", limit);
        params.putPostData("startTime", 0);
        params.putPostData("endTime", 0);
        params.putPostData("userName", "");
        params.putPostData("userId", "");
        params.setSessionRequire(true);
        asyncRequest(params, Record.class, listener);
    }

    /**
     * fingerprintRecord is posted under "dpIds" as the list itself, not as its toString like the
     * history queries do; the reply parses into SyncData.
     */
    public void syncData(String mDeviceId, List<String> fingerprintRecord, ResultListener<SyncData> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.opmode.sync.rise", "2.0");
        apiParams.putPostData("devId", mDeviceId);
        apiParams.putPostData("dpIds", fingerprintRecord);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, SyncData.class, listener);
    }

    /**
     * lockUserId is posted as "unlockId", and version 3.0 replies with an AddOpmodeResult rather
     * than a Boolean.
     */
    public void addOpmode(String mDeviceId, String lockUserId, String userId, String name, ResultListener<AddOpmodeResult> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.member.opmode.add", "3.0");
        apiParams.putPostData("devId", mDeviceId);
        apiParams.putPostData("unlockId", lockUserId);
        apiParams.putPostData("userId", userId);
        apiParams.putPostData("unlockName", name);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, AddOpmodeResult.class, listener);
    }

    /**
     * Names the opmode by opmodeId together with userId, the same pair that updateOpmode sends.
     */
    public void deleteOpmode(String mDeviceId, String opmodeId, String userId, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.member.opmode.remove", "1.0");
        apiParams.putPostData("devId", mDeviceId);
        apiParams.putPostData("opmodeId", opmodeId);
        apiParams.putPostData("userId", userId);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, listener);
    }
}
