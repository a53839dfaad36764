// Stand-in for the host home SDK's entry point. The host's home data, devices and Bluetooth link
// are not rebuilt: devices are what a test or example registers, a device object records the dps
// published to it, and the members marked "stand-in only" let a test or example play the host.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TuyaHomeSdk {
    private static final Map<String, DeviceBean> DEVICES = new HashMap<>();
    private static final Map<String, List<String>> PUBLISHED = new HashMap<>();
    static final List<StandInDevice> INSTANCES = new ArrayList<>();
    private static final Set<String> LINKED = new HashSet<>();
    private static final BleManager BLE_MANAGER = new BleManager();

    private TuyaHomeSdk() {
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return DEVICES::get;
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new StandInDevice(devId);
    }

    public static BleManager getBleManager() {
        return BLE_MANAGER;
    }

    /**
     * Stand-in only: the host knows this device.
     */
    public static void registerDevice(DeviceBean bean) {
        DEVICES.put(bean.devId, bean);
    }

    /**
     * Stand-in only: forgets devices, published dps, listeners and Bluetooth links.
     */
    public static void reset() {
        DEVICES.clear();
        PUBLISHED.clear();
        INSTANCES.clear();
        LINKED.clear();
    }

    /**
     * Stand-in only: every dps JSON text published to the device, in order.
     */
    public static List<String> getPublished(String devId) {
        return PUBLISHED.computeIfAbsent(devId, id -> new ArrayList<>());
    }

    /**
     * Stand-in only: the lock reports dps; each listener registered for the id hears them now.
     */
    public static void reportDps(String devId, String dpJson) {
        for (IDevListener listener : listeners(devId)) {
            listener.onDpUpdate(devId, dpJson);
        }
    }

    static List<IDevListener> listeners(String devId) {
        List<IDevListener> listeners = new ArrayList<>();
        for (StandInDevice device : new ArrayList<>(INSTANCES)) {
            if (device.devId.equals(devId)) {
                listeners.addAll(device.listeners);
            }
        }
        return listeners;
    }

    /**
     * The host's Bluetooth manager: links registered devices at once, with no radio.
     */
    public static final class BleManager {
        public void addScanLinkTaskIds(String jsonArrayOfIds) {
            for (String devId : JSON.parseArray(jsonArrayOfIds, String.class)) {
                if (DEVICES.containsKey(devId) && LINKED.add(devId)) {
                    for (IDevListener listener : listeners(devId)) {
                        listener.onStatusChanged(devId, true);
                    }
                }
            }
        }

        public boolean isBleLocalOnline(String devId) {
            return LINKED.contains(devId);
        }
    }
}
