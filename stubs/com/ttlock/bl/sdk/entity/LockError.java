// Stand-in for the vendor lock SDK's LockError: why the simulated lock in TTLockClient refused a call.
package com.ttlock.bl.sdk.entity;

public enum LockError {
    BLUETOOTH_NOT_PREPARED,
    NOT_IN_SETTING_MODE,
    WRONG_LOCK_DATA,
    NOT_FOUND,
    DUPLICATE,
    INVALID_ARGUMENT
}
