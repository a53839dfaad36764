package cordova.plugin.ttlockdata;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Cordova loads the plugin and JavaScript runs init, lockscan, lockdata and getBatteryLevel on the simulated lock,
 * printing each result: {@code mvn -q test -Dtest=TTlockdataExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class TTlockdataExample {
    /**
     * Text of the latest result; the steps below read the MAC and the lock data out of it.
     */
    private String last;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTlockdata plugin = new TTlockdata();
        // No web view is given here; each result reaches the printer through the CallbackContext
        // that execute builds.
        plugin.privateInitialize("TTlockdata", new CordovaInterfaceImpl(activity), null, new CordovaPreferences());
        CordovaWebView printer = TTlockdataTest.webView(result -> {
            last = result.getStrMessage();
            // The status is stored as an index into Status.values(), so it is turned back into its
            // name for printing.
            System.out.println("  " + PluginResult.Status.values()[result.getStatus()] + ": " + last);
        });
        execute(plugin, printer, "init", new JSONObject());
        execute(plugin, printer, "lockscan", new JSONObject());
        // The scan answer has text before the JSON, as in "ld scan  {...}", so parsing starts at
        // the first brace.
        String mac = new JSONObject(last.substring(last.indexOf('{'))).getString("address");
        execute(plugin, printer, "lockdata", new JSONObject());
        // After lockdata, last holds the lock data itself, which getBatteryLevel must bring with
        // the MAC.
        execute(plugin, printer, "getBatteryLevel", new JSONObject().put("lockdata", last).put("macAddress", mac));
    }

    /** Runs the action as Cordova does: a new CallbackContext of its own, on the web view that prints what reaches JavaScript. */
    private static void execute(TTlockdata plugin, CordovaWebView printer, String action, JSONObject arg) throws Exception {
        System.out.println(action + " " + arg);
        plugin.execute(action, new JSONArray().put(arg), new CallbackContext("TTlockdata1", printer));
    }
}
