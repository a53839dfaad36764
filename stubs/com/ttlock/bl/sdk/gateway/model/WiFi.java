// Stand-in for the vendor gateway SDK's WiFi: a network the simulated gateway sees.
package com.ttlock.bl.sdk.gateway.model;

import com.ttlock.bl.sdk.util.GsonUtil;

public class WiFi {
    private final String ssid;
    private final int rssi;

    public WiFi(String ssid, int rssi) {
        this.ssid = ssid;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
