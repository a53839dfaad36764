// Stand-in for the vendor lock SDK's ControlLockCallback: the simulated lock in TTLockClient answers controlLock through it.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.ControlLockResult;

public interface ControlLockCallback extends LockCallback {
    void onControlLockSuccess(ControlLockResult controlLockResult);
}
