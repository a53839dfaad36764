// Stand-in for the host home SDK's dp publish mode; nothing calls its members, so it has none.
package com.tuya.smart.sdk.enums;

public enum TYDevicePublishModeEnum {
}
