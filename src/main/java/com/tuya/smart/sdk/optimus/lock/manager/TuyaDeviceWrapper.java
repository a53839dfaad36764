/*
 * Wraps one SDK device instance for a given device id and forwards each ITuyaDevice call to it
 * unchanged, so callers hold this wrapper in place of the SDK object. The constructor creates the
 * delegate once, and every method then works on that shared instance. The one exception is
 * updateIcon: it looks the method up by reflection at call time and reports any failure through
 * the caller's callback instead of throwing.
 */
package com.tuya.smart.sdk.optimus.lock.manager;

import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IDeviceListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class TuyaDeviceWrapper implements ITuyaDevice {

    /**
     * Keeps the id the delegate was built from, so callers can tell which device a wrapper serves
     * without asking the SDK.
     */
    public final String mDevId;

    /**
     * Created once in the constructor and never replaced, so listeners registered through this
     * wrapper and later calls all reach the same SDK device object.
     */
    private final ITuyaDevice tuyaDevice;

    public TuyaDeviceWrapper(String devId) {
        mDevId = devId;
        // The wrapper adds no id check of its own; whatever the SDK does with an unknown or null
        // id is what the delegate gets.
        tuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
    }

    @Override
    public void getDataPointStat(DataPointTypeEnum type, long startTime, int pointCount, String dpId, IGetDataPointStatCallback callback) {
        tuyaDevice.getDataPointStat(type, startTime, pointCount, dpId, callback);
    }

    @Override
    public void getDeviceProperty(IPropertyCallback<Map> callback) {
        tuyaDevice.getDeviceProperty(callback);
    }

    @Override
    public void getDp(String dpId, IResultCallback callback) {
        tuyaDevice.getDp(dpId, callback);
    }

    @Override
    public void getDpList(List<String> dps, IResultCallback callback) {
        tuyaDevice.getDpList(dps, callback);
    }

    @Override
    public void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> dpIds, IResultCallback callback) {
        tuyaDevice.getInitiativeQueryDpsInfoWithDpsArray(dpIds, callback);
    }

    /**
     * Forwards teardown to the delegate; the wrapper keeps its reference afterwards, so later
     * calls still go to the destroyed instance.
     */
    @Override
    public void onDestroy() {
        tuyaDevice.onDestroy();
    }

    @Override
    public void publishCommands(Map<String, Object> dps, IResultCallback callback) {
        tuyaDevice.publishCommands(dps, callback);
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        tuyaDevice.publishDps(dps, callback);
    }

    @Override
    public void queryData(String data, IResultCallback callback) {
        tuyaDevice.queryData(data, callback);
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        tuyaDevice.registerDevListener(listener);
    }

    @Override
    public void registerDeviceListener(IDeviceListener listener) {
        tuyaDevice.registerDeviceListener(listener);
    }

    @Override
    public void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback listener) {
        tuyaDevice.registerUpgradeStatusListener(listener);
    }

    @Override
    public void registerWarnMessageListener(IWarningMsgListener listener) {
        tuyaDevice.registerWarnMessageListener(listener);
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        tuyaDevice.removeDevice(callback);
    }

    @Override
    public void renameDevice(String name, IResultCallback callback) {
        tuyaDevice.renameDevice(name, callback);
    }

    @Override
    public void requestWifiSignal(WifiSignalListener listener) {
        tuyaDevice.requestWifiSignal(listener);
    }

    @Override
    public void resetFactory(IResultCallback callback) {
        tuyaDevice.resetFactory(callback);
    }

    @Override
    public void saveDeviceProperty(String key, String value, IResultCallback callback) {
        tuyaDevice.saveDeviceProperty(key, value, callback);
    }

    @Override
    public void unRegisterDevListener() {
        // Takes no listener argument, so which registrations it clears is decided by the delegate,
        // not here.
        tuyaDevice.unRegisterDevListener();
    }

    @Override
    public void updateIcon(File file, IResultCallback callback) {
        try {
            // Invoked reflectively since the underlying SDK may not provide this method
            Method method = ITuyaDevice.class.getMethod("updateIcon", File.class, IResultCallback.class);
            // Errors raised inside the invoked method come back wrapped in
            // InvocationTargetException, which the catch below also takes.
            method.invoke(tuyaDevice, file, callback);
        } catch (Throwable e) {
            // Catching Throwable turns a missing method, an access problem or a failure inside the
            // call into the same fixed code "-1" and message, so the cause is not passed on.
            callback.onError("-1", "no such method.");
        }
    }

    /**
     * Overload that also passes a publish mode through to the delegate.
     */
    @Override
    public void publishDps(String dps, TYDevicePublishModeEnum publishMode, IResultCallback callback) {
        tuyaDevice.publishDps(dps, publishMode, callback);
    }
}
