// Stand-in for the vendor gateway SDK's GatewayClient: one simulated gateway held in memory, with no Bluetooth;
// each call answers through its callback.
package com.ttlock.bl.sdk.gateway.api;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.gateway.callback.ConnectCallback;
import com.ttlock.bl.sdk.gateway.callback.InitGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanWiFiByGatewayCallback;
import com.ttlock.bl.sdk.gateway.model.ConfigureGatewayInfo;
import com.ttlock.bl.sdk.gateway.model.DeviceInfo;
import com.ttlock.bl.sdk.gateway.model.GatewayError;
import com.ttlock.bl.sdk.gateway.model.WiFi;

import java.util.Arrays;
import java.util.List;

/**
 * Every callback here runs before the call returns; the real client answers later, from Bluetooth
 * events.
 */
public class GatewayClient {
    static final String NAME = "Simulated gateway";
    static final String ADDRESS = "5A:47:57:00:00:01";
    private static final GatewayClient DEFAULT = new GatewayClient();
    private ScanGatewayCallback scan;
    private final List<WiFi> networks = Arrays.asList(new WiFi("home", -48), new WiFi("office", -71));

    public static GatewayClient getDefault() {
        return DEFAULT;
    }

    /** The scan runs until stopScanGateway, and hears the gateway again when it restarts after init. */
    public void startScanGateway(ScanGatewayCallback callback) {
        scan = callback;
        advertise();
    }

    public void stopScanGateway() {
        scan = null;
    }

    private void advertise() {
        if (scan != null) {
            scan.onScanGatewaySuccess(new ExtendedBluetoothDevice(NAME, ADDRESS, true));
        }
    }

    public void connectGateway(ExtendedBluetoothDevice device, ConnectCallback callback) {
        if (device == null || !ADDRESS.equals(device.getAddress())) {
            callback.onDisconnected();
        } else {
            callback.onConnectSuccess(device);
        }
    }

    public void initGateway(ConfigureGatewayInfo info, InitGatewayCallback callback) {
        if (!ADDRESS.equals(info.plugName)) {
            callback.onFail(new GatewayError("no gateway named " + info.plugName));
        } else {
            advertise();
            callback.onInitGatewaySuccess(new DeviceInfo(info.plugName, info.uid, info.ssid));
        }
    }

    public void scanWiFiByGateway(String mac, ScanWiFiByGatewayCallback callback) {
        if (!ADDRESS.equals(mac)) {
            callback.onFail(new GatewayError("no gateway at " + mac));
        } else {
            callback.onScanWiFiByGateway(networks);
            callback.onScanWiFiByGatewaySuccess();
        }
    }
}
