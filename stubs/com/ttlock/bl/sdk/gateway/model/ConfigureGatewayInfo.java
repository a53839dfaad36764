// Stand-in for the vendor gateway SDK's ConfigureGatewayInfo: what initGateway gives the simulated gateway.
package com.ttlock.bl.sdk.gateway.model;

public class ConfigureGatewayInfo {
    public int uid;
    public String userPwd;
    public String ssid;
    public String wifiPwd;
    public String plugName;
}
