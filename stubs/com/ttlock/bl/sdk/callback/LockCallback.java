// Stand-in for the vendor lock SDK's callbacks: the onFail that every lock callback the plugin overrides has in common.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.LockError;

public interface LockCallback {
    void onFail(LockError error);
}
