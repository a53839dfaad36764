// Stand-in for the host home SDK's network holder: one shared HTTP client.
package com.tuya.smart.android.network;

import okhttp3.OkHttpClient;

public final class TuyaSmartNetWork {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private TuyaSmartNetWork() {
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
