// Stand-in for the vendor gateway SDK's DeviceInfo: what the simulated gateway answers to initGateway.
package com.ttlock.bl.sdk.gateway.model;

import com.ttlock.bl.sdk.util.GsonUtil;

public class DeviceInfo {
    private final String address;
    private final int uid;
    private final String ssid;

    public DeviceInfo(String address, int uid, String ssid) {
        this.address = address;
        this.uid = uid;
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
