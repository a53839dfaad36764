// Stand-in for the host home SDK's device property callback; nothing calls its members, so it has none.
package com.tuya.smart.android.device.api;

public interface IPropertyCallback<T> {
}
