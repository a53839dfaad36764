// Stand-in for the vendor lock SDK's InitLockCallback: the simulated lock in TTLockClient answers initLock through it.
package com.ttlock.bl.sdk.callback;

public interface InitLockCallback extends LockCallback {
    void onInitLockSuccess(String lockData);
}
