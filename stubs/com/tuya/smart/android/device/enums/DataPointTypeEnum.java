// Stand-in for the host home SDK's data point statistics type; nothing calls its members, so it has none.
package com.tuya.smart.android.device.enums;

public enum DataPointTypeEnum {
}
