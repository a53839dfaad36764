// Stand-in for the vendor lock SDK's AddICCardCallback: the simulated lock in TTLockClient answers addICCard through it.
package com.ttlock.bl.sdk.callback;

public interface AddICCardCallback extends LockCallback {
    void onEnterAddMode();
    void onAddICCardSuccess(long cardNum);
}
