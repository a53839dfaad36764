// Stand-in for the vendor lock SDK's DeleteICCardCallback: the simulated lock in TTLockClient answers deleteICCard through it.
package com.ttlock.bl.sdk.callback;

public interface DeleteICCardCallback extends LockCallback {
    void onDeleteICCardSuccess();
}
