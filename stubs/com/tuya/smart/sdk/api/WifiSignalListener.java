// Stand-in for the host home SDK's Wi-Fi signal listener; nothing calls its members, so it has none.
package com.tuya.smart.sdk.api;

public interface WifiSignalListener {
}
