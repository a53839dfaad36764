package com.tuya.smart.optimus.lock.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.callback.ConnectListener;
import com.tuya.smart.optimus.lock.api.callback.TemporaryPasswordListener;
import com.tuya.smart.optimus.lock.api.callback.UnlockModeListener;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.tuya.smart.sdk.optimus.lock.bean.ble.ScheduleBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.TempPasswordBeanV3;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A Bluetooth lock handle; most calls report back through callbacks or the listeners set here
 * rather than return values.
 */
public interface ITuyaBleLock extends ITuyaDevice {
    /**
     * 设置解锁信息变更监听
     */
    void setUnlockModeListener(
            UnlockModeListener listener);

    /**
     * 设置临时密码信息变更监听
     */
    void setTemporaryPasswordListener(
            TemporaryPasswordListener listener);

    /**
     * 获得用户信息
     */
    void getUser(String uid, ITuyaResultCallback<BLELockUser> callback);

    /**
     * 获得当前连接用户的信息
     */
    void getCurrentUser(ITuyaResultCallback<BLELockUser> callback);

    /**
     * 获得Home的所有用户列表
     */
    void getHomeUsers(ITuyaResultCallback<List<BLELockUser>> callback);

    /**
     * 获得锁上用户列表
     */
    void getLockUsers(ITuyaResultCallback<List<BLELockUser>> callback);

    /**
     * 删除锁用户
     */
    void deleteLockUser(BLELockUser user, ITuyaResultCallback<Boolean> callback);

    /**
     * 添加锁用户
     */
    void addLockUser(String uid, boolean enable, boolean sync, long startTime, long expiredTime, File avatar, ITuyaResultCallback<Boolean> callback);

    /**
     * 更该锁用户信息
     */
    void updateLockUser(String uid, boolean enable, String nickName, boolean sync, long startTime, long expiredTime, File avatar, ITuyaResultCallback<Boolean> callback);

    /**
     * 获得解锁方式列表
     *
     * @param uid      如果不传就获得当前用户的解锁方式
     * @param callback 返回解锁方式列表
     */
    void getUnlockModeList(String uid, ITuyaResultCallback<ArrayList<UnlockMode>> callback);

    /**
     * 添加解锁方式
     *
     * @param uid          增加解锁方式的用户，如果为空则表明是当前用户
     * @param mode         如果uid为其它用户，则必填该用户
     * @param nikeName     解锁方式昵称，如果该解锁方式在锁本地并未存储昵称，则必填
     * @param serial       解锁方式的序列号，如果serial为空则会根据解锁类型自动生成
     * @param sync         是否同步到服务器,如果为否，则开断改服务器没有该解锁方式
     * @param unlockModeId 同步服务器的id
     */
    void addUnlockMode(String uid, BLELockUser mode, String nikeName, String serial, int unlockModeId, boolean sync);

    /**
     * 删除解锁方式
     *
     * @param mode 需要删除的解锁方式
     */
    void deleteUnlockMode(UnlockMode mode);

    /**
     * 更新解锁密码
     *
     * @param nickName     解锁方式在服务器上的昵称
     * @param sync         是否同步到服务器
     * @param modeId       如果是指纹解锁方式，需要填写
     * @param serialNumber 如果是密码或者指纹解锁方式需要重新填写类型。如果不修改则必须为null
     */
    void updatePasswordUnlockMode(UnlockMode mode, String nickName, String serialNumber, int modeId, boolean sync);

    /**
     * 指纹录入中，如果中途取消需要调用本结果告知设备
     */
    void cancelFingerprintUnlockMode(BLELockUser mode);

    /**
     * 更新远程解锁方式
     */
    void updateUnlockModeServerInfo(UnlockMode mode, String nickName, boolean sync);

    /**
     * 获得记录列表
     *
     * @param list     需要获得的记录类型
     * @param page     页数
     * @param pageSize 每页数据大小
     */
    void getRecords(List<String> list, int page, int pageSize, final ITuyaResultCallback<Record> callback);

    /**
     * 获得运行记录
     *
     * @param page     页数
     * @param pageSize 每页数据大小
     */
    void getUnlockRecords(int page, int pageSize, final ITuyaResultCallback<Record> callback);

    /**
     * 获得报警记录
     *
     * @param page     页数
     * @param pageSize 每页数据大小
     */
    void getAlarmRecords(int page, int pageSize, final ITuyaResultCallback<Record> callback);

    /**
     * 获得劫持记录
     *
     * @param page     页数
     * @param pageSize 每页数据大小
     */
    void getHijackRecords(int page, int pageSize, final ITuyaResultCallback<Record> callback);

    /**
     * 判断蓝牙设备是否在线
     */
    boolean isOnline();

    /**
     * 获得蓝牙设备连接状态
     */
    boolean isBLEConnected();

    /**
     * 连接蓝牙设备
     */
    void connect(ConnectListener connectListener);

    /**
     * 创建临时密码
     *
     * @param deviceType 1为临时密码，2为动态密码
     * @param name       密码名称
     * @param password   密码（临时密码需要bt类型的临时密码）
     * @param templates  固定密码key
     * @param phone      手机号码
     * @param code       国家码（eg: +86）
     * @param startTime  生效时间，秒
     * @param endTime    失效时间，秒
     */
    void createTempPassword(int deviceType, String name, String password, ScheduleBean templates, String phone, String code, long startTime, long endTime);

    /**
     * 修改临时密码
     *
     * @param deviceType 1为临时密码，2为动态密码
     * @param deviceId   修改密码id
     * @param startTime  生效时间
     * @param endTime    失效时间
     * @param templates  固定密码key
     */
    void modifyTempPassword(int id, int deviceType, int deviceId, String name, ScheduleBean templates, String phone, String code, long startTime, long endTime);

    /**
     * 获取临时密码列表
     *
     * @param type 1为临时密码，2为动态密码
     */
    void getTempPasswordList(int type, ITuyaDataCallback<List<TempPasswordBeanV3>> callback);

    /**
     * 删除临时密码
     *
     * @param type 1为临时密码，2为动态密码
     * @param id   删除密码id
     */
    void deleteTempPassword(int type, int id);

    /**
     * 删除失效密码
     *
     * @param type 1为临时密码，2为动态密码
     */
    void deleteInvalidTempPassword(int type, ITuyaDataCallback<Boolean> callback);

    /**
     * Returns the dynamic password string through the callback, not synchronously.
     */
    void getDynamicPassword(ITuyaResultCallback<String> callback);

    void lock();

    /**
     * Unlocks on behalf of the given user id.
     */
    void unlock(String userId);
}
