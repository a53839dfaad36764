// Stand-in for the host home SDK's device object. The device is not rebuilt: published dps are
// recorded and answered from the registered device's online flag; calls it cannot do fail.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IDeviceListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class StandInDevice implements ITuyaDevice {
    final String devId;
    final List<IDevListener> listeners = new ArrayList<>();

    StandInDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        TuyaHomeSdk.getPublished(devId).add(dps);
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (bean == null) {
            fail(callback, "device is not registered");
        } else if (!Boolean.TRUE.equals(bean.getIsOnline())) {
            fail(callback, "device is offline");
        } else {
            later(callback::onSuccess);
        }
    }

    @Override
    public void publishDps(String dps, TYDevicePublishModeEnum publishMode, IResultCallback callback) {
        // The publish mode is ignored here, so every mode gets the same recording and online
        // check; the host uses the mode to choose how the dps are sent.
        publishDps(dps, callback);
    }

    @Override
    public void publishCommands(Map<String, Object> dps, IResultCallback callback) {
        publishDps(JSON.toJSONString(dps), callback);
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        listeners.add(listener);
        if (!TuyaHomeSdk.INSTANCES.contains(this)) {
            TuyaHomeSdk.INSTANCES.add(this);
        }
    }

    @Override
    public void unRegisterDevListener() {
        listeners.clear();
    }

    @Override
    public void onDestroy() {
        listeners.clear();
        TuyaHomeSdk.INSTANCES.remove(this);
    }

    @Override
    public void getDp(String dpId, IResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void getDpList(List<String> dps, IResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> dpIds, IResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void queryData(String data, IResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void renameDevice(String name, IResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void resetFactory(IResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void saveDeviceProperty(String key, String value, IResultCallback callback) {
        unsupported(callback);
    }

    @Override
    public void updateIcon(File file, IResultCallback callback) {
        unsupported(callback);
    }

    /**
     * The callback types of these calls have no members, so the stand-in has nothing to answer.
     */
    @Override
    public void getDataPointStat(DataPointTypeEnum type, long startTime, int pointCount, String dpId, IGetDataPointStatCallback callback) {
    }

    @Override
    public void getDeviceProperty(IPropertyCallback<Map> callback) {
    }

    /**
     * This registration and the next three drop their listener, so it never hears anything; the
     * host keeps such a listener and calls it when the device changes.
     */
    @Override
    public void registerDeviceListener(IDeviceListener listener) {
    }

    @Override
    public void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback listener) {
    }

    @Override
    public void registerWarnMessageListener(IWarningMsgListener listener) {
    }

    @Override
    public void requestWifiSignal(WifiSignalListener listener) {
    }

    private static void unsupported(IResultCallback callback) {
        fail(callback, "not supported by the stand-in");
    }

    private static void fail(IResultCallback callback, String message) {
        later(() -> callback.onError("-1", message));
    }

    /**
     * Like the host, the device answers later, on the main looper, never inside the call.
     */
    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
