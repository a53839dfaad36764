// Stand-in for the host home SDK's device warning message listener; nothing calls its members, so it has none.
package com.tuya.smart.home.sdk.api;

public interface IWarningMsgListener {
}
