// Stand-in for the vendor lock SDK's ExtendedBluetoothDevice: what a scan reports of the simulated lock or gateway.
package com.ttlock.bl.sdk.api;

import com.ttlock.bl.sdk.util.GsonUtil;

public class ExtendedBluetoothDevice {
    private final String name;
    private final String address;
    private final boolean settingMode;

    public ExtendedBluetoothDevice(String name, String address, boolean settingMode) {
        this.name = name;
        this.address = address;
        this.settingMode = settingMode;
    }

    public String getAddress() {
        return address;
    }

    public boolean isSettingMode() {
        return settingMode;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
