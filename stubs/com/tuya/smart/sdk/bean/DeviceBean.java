// Stand-in for the host home SDK's device data, as the home data knows a device.
package com.tuya.smart.sdk.bean;

public class DeviceBean {
    public String devId;
    public String localKey;
    public String parentId;
    public Boolean isOnline;
    public ProductBean productBean;

    public Boolean getIsOnline() {
        return isOnline;
    }

    public String getLocalKey() {
        return localKey;
    }

    public String getParentId() {
        return parentId;
    }

    public ProductBean getProductBean() {
        return productBean;
    }
}
