// Stand-in for the host home SDK's device object: the calls that the lock service delegates.
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.home.sdk.api.IWarningMsgListener;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.sdk.enums.TYDevicePublishModeEnum;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ITuyaDevice {
    void getDataPointStat(DataPointTypeEnum type, long startTime, int pointCount, String dpId, IGetDataPointStatCallback callback);

    void getDeviceProperty(IPropertyCallback<Map> callback);

    void getDp(String dpId, IResultCallback callback);

    void getDpList(List<String> dps, IResultCallback callback);

    void getInitiativeQueryDpsInfoWithDpsArray(List<Integer> dpIds, IResultCallback callback);

    void onDestroy();

    void publishCommands(Map<String, Object> dps, IResultCallback callback);

    void publishDps(String dps, IResultCallback callback);

    void publishDps(String dps, TYDevicePublishModeEnum publishMode, IResultCallback callback);

    void queryData(String data, IResultCallback callback);

    void registerDevListener(IDevListener listener);

    void registerDeviceListener(IDeviceListener listener);

    void registerUpgradeStatusListener(ITuyaDeviceUpgradeStatusCallback listener);

    void registerWarnMessageListener(IWarningMsgListener listener);

    void removeDevice(IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);

    void requestWifiSignal(WifiSignalListener listener);

    void resetFactory(IResultCallback callback);

    void saveDeviceProperty(String key, String value, IResultCallback callback);

    void unRegisterDevListener();

    void updateIcon(File file, IResultCallback callback);
}
