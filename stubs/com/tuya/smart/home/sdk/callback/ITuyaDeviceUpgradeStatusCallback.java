// Stand-in for the host home SDK's device upgrade status callback; nothing calls its members, so it has none.
package com.tuya.smart.home.sdk.callback;

public interface ITuyaDeviceUpgradeStatusCallback {
}
