// Stand-in for the host home SDK's data point statistics callback; nothing calls its members, so it has none.
package com.tuya.smart.android.device.api;

public interface IGetDataPointStatCallback {
}
