// Stand-in for the host home SDK's schema entry: one dp's id and code.
package com.tuya.smart.android.device.bean;

public class SchemaBean {
    public String id;
    public String code;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
