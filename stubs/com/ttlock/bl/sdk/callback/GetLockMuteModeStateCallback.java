// Stand-in for the vendor lock SDK's GetLockMuteModeStateCallback: the simulated lock in TTLockClient answers getMuteModeState through it.
package com.ttlock.bl.sdk.callback;

public interface GetLockMuteModeStateCallback extends LockCallback {
    void onGetMuteModeStateSuccess(boolean isMute);
}
