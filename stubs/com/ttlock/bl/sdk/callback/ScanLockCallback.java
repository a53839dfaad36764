// Stand-in for the vendor lock SDK's ScanLockCallback: the simulated lock in TTLockClient answers startScanLock through it.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;

public interface ScanLockCallback extends LockCallback {
    void onScanLockSuccess(ExtendedBluetoothDevice device);
}
