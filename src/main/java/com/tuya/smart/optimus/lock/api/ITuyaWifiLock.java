/*
 * Declares what a Wi-Fi lock device offers on top of ITuyaDevice: managing lock users and the
 * unlock methods bound to them, hijack alarm settings, answering remote unlock requests, temporary
 * and dynamic passwords, and paged record queries. Remote unlock requests are reported through the
 * listener given to setRemoteUnlockListener, and replyRemoteUnlock sends the yes or no answer.
 * Every method except that listener setter returns nothing and hands its result to an
 * ITuyaResultCallback. Temporary passwords are described with a TempPasswordBuilder, whose build
 * method checks the name and password.
 */
package com.tuya.smart.optimus.lock.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.bean.TempPassword;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;
import com.tuya.smart.optimus.lock.api.callback.RemoteUnlockListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.io.File;
import java.util.List;

/**
 * Records are fetched by page number and page size. getRecords takes a list of record type
 * strings, while getUnlockRecords and getHijackRecords take no type list. addLockUser hands back a
 * String through its callback, unlike the Boolean results of the other user changes.
 */
public interface ITuyaWifiLock extends ITuyaDevice {
    /**
     * 设置远程解锁监听
     */
    void setRemoteUnlockListener(RemoteUnlockListener listener);

    /**
     * 设置劫持配置
     */
    void setHijackingConfig(UnlockRelation alarm, ITuyaResultCallback<Boolean> callback);

    /**
     * 移除劫持配置
     */
    void removeHijackingConfig(UnlockRelation alarm, ITuyaResultCallback<Boolean> callback);

    /**
     * 获取所有用户列表
     */
    void getLockUsers(ITuyaResultCallback<List<WifiLockUser>> callback);

    /**
     * 删除用户
     */
    void deleteLockUser(String lockUserId, ITuyaResultCallback<Boolean> callback);

    /**
     * 添加用户
     */
    void addLockUser(String username, File avatar, List<UnlockRelation> unlockMode, ITuyaResultCallback<String> callback);

    /**
     * 更该锁用户信息
     */
    void updateLockUser(String lockUserId, String username, File avatar, List<UnlockRelation> unlockMode, ITuyaResultCallback<Boolean> callback);

    /**
     * 亲情账号更改开锁方式
     */
    void updateFamilyUserUnlockMode(String lockUserId, List<UnlockRelation> unlockMode, ITuyaResultCallback<Boolean> callback);

    /**
     * 确认远程开锁请求
     *
     * @param ok 是否开锁
     */
    void replyRemoteUnlock(boolean ok, final ITuyaResultCallback<Boolean> callback);

    /**
     * 获取临时密码列表
     */
    void getTempPasswords(ITuyaResultCallback<List<TempPassword>> callback);

    /**
     * 删除临时密码
     */
    void deleteTempPassword(int pwdId, final ITuyaResultCallback<Boolean> callback);

    /**
     * 创建临时密码
     */
    void createTempPassword(TempPasswordBuilder builder, final ITuyaResultCallback<Boolean> callback);

    /**
     * 获得远程解锁记录
     *
     * @param page     页数
     * @param pageSize 每页数据大小
     * @param callback 返回解锁记录
     */
    void getUnlockRecords(int page, int pageSize, final ITuyaResultCallback<Record> callback);

    /**
     * 获取劫持记录
     *
     * @param page     页数
     * @param pageSize 每页数据大小
     */
    void getHijackRecords(int page, int pageSize, final ITuyaResultCallback<Record> callback);

    /**
     * 获取记录列表
     *
     * @param list     需要获得的记录类型
     * @param page     页数
     * @param pageSize 每页数据大小
     */
    void getRecords(List<String> list, int page, int pageSize, final ITuyaResultCallback<Record> callback);

    /**
     * 获得动态密码
     */
    void getDynamicPassword(ITuyaResultCallback<String> callback);
}
