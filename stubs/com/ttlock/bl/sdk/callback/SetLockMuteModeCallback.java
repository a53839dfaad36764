// Stand-in for the vendor lock SDK's SetLockMuteModeCallback: the simulated lock in TTLockClient answers setMuteMode through it.
package com.ttlock.bl.sdk.callback;

public interface SetLockMuteModeCallback extends LockCallback {
    void onSetMuteModeSuccess(boolean isMute);
}
