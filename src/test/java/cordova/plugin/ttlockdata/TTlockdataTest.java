/*
 * Drives the plugin through Cordova's own execute path against the in-memory simulated lock and
 * gateway, and checks each text that would reach JavaScript. setUp creates the plugin from the
 * class that plugin.xml registers and resets the shared simulated lock, so each test starts with
 * Bluetooth unprepared and the lock in setting mode. run wraps keys and values into the single
 * JSON argument, collects the PluginResults that the proxy web view receives and renders each one
 * as "STATUS:text". onLock adds the lock data and MAC that setUpLock saved and keeps only the last
 * answer. Tests that act on the lock must call setUpLock first, because the simulated lock refuses
 * calls that lack its current lock data.
 */
package cordova.plugin.ttlockdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.api.TTLockClient;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TTlockdataTest {
    /**
     * Filled by the proxy web view in the order the plugin sends results; run clears it before
     * each action, so it only ever holds that action's results.
     */
    private final List<PluginResult> results = new ArrayList<>();
    private final CordovaWebView webView = webView(results::add);
    private TTlockdata plugin;
    /**
     * Saved by setUpLock for onLock; a test may swap it, as the resetEKey check does, to send
     * newer or older lock data.
     */
    private String lockData;
    private String mac;

    /** The plugin as Cordova's plugin manager sets it up: the class that plugin.xml registers, then privateInitialize. */
    @Before
    public void setUp() throws Exception {
        // The client is a static singleton, so without this reset the lock data, credentials and
        // log of an earlier test would carry over, and lockdata would fail with
        // NOT_IN_SETTING_MODE.
        TTLockClient.reset();
        // Reads the android-package value of the TTlockdata feature, so the test breaks if
        // plugin.xml registers a class other than TTlockdata.
        String name = pluginXml("//feature[@name='TTlockdata']/param[@name='android-package']/@value");
        plugin = (TTlockdata) Class.forName(name).getDeclaredConstructor().newInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.privateInitialize("TTlockdata", new CordovaInterfaceImpl(activity), null, new CordovaPreferences());
    }

    /** A web view that hands on what reaches JavaScript, under Cordova's own CallbackContext. */
    static CordovaWebView webView(Consumer<PluginResult> javaScript) {
        // Every proxied call returns null, which holds only while the plugin calls no web view
        // method that returns a primitive, since a null answer there makes the proxy throw.
        return (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(), new Class<?>[] {CordovaWebView.class},
                (proxy, method, args) -> {
                    // Cordova's CallbackContext hands each result to
                    // webView.sendPluginResult(result, callbackId), so args[0] is the PluginResult
                    // and the callback id is ignored.
                    if (method.getName().equals("sendPluginResult")) {
                        javaScript.accept((PluginResult) args[0]);
                    }
                    return null;
                });
    }

    /**
     * plugin.xml is opened relative to the working directory, so the tests must run from the
     * folder that holds it.
     */
    private static String pluginXml(String path) throws Exception {
        return XPathFactory.newInstance().newXPath()
                .evaluate(path, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml")));
    }

    /** Runs the action on one JSON object of the keys and values; answers each result as "OK:text" or "ERROR:text". */
    private List<String> run(String action, String... keysAndValues) throws JSONException {
        JSONObject arg = new JSONObject();
        // Takes the arguments in key/value pairs, so an odd count throws at i + 1; ("status",
        // "true") gives {"status":"true"}, and every value goes in as a string, even numbers such
        // as "1".
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arg.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        results.clear();
        // The plugin returns true for each action it knows, even when the answer is an error
        // result.
        assertTrue(plugin.execute(action, new JSONArray().put(arg), new CallbackContext("TTlockdata1", webView)));
        List<String> answers = new ArrayList<>();
        for (PluginResult result : results) {
            // String results give their raw text; other message types give their encoded form. The
            // int status is mapped back by ordinal, so OK with "lockdata no ans" becomes
            // "OK:lockdata no ans".
            String text = result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
            answers.add(PluginResult.Status.values()[result.getStatus()] + ":" + text);
        }
        return answers;
    }

    /** The last result of the action on the lock that setUpLock set up. */
    private String onLock(String action, String... keysAndValues) throws JSONException {
        List<String> all = new ArrayList<>(Arrays.asList(keysAndValues));
        // These keys go in after the caller's, and JSONObject.put replaces earlier values, so the
        // saved lock data and MAC always win.
        all.addAll(Arrays.asList("lockdata", lockData, "macAddress", mac));
        List<String> answers = run(action, all.toArray(new String[0]));
        // Only the last result counts, since some actions, such as addICCard, first send a
        // progress message.
        return answers.get(answers.size() - 1);
    }

    /** As JavaScript sets up a lock: init, lockscan, lockdata; keeps the lock data and the scanned MAC. */
    private void setUpLock() throws JSONException {
        run("init");
        run("lockscan");
        // The MAC is read from the device the plugin kept from the scan, not parsed from the
        // answer text.
        mac = plugin.lockDevice.getAddress();
        // Drops the "OK:" prefix, leaving only the lock data string that later calls must send
        // back.
        lockData = run("lockdata").get(0).substring(3);
    }

    /**
     * Splits at the first colon only, because answers can contain more colons; "OK:lock Simulated
     * lock 5A:4C:..." gives "lock Simulated lock 5A:4C:...".
     */
    private static String body(String answer) {
        return answer.substring(answer.indexOf(':') + 1);
    }

    @Test
    public void initScanAndLockdataSetUpTheLock() throws Exception {
        assertTrue(new File(pluginXml("//source-file/@src")).isFile());
        // Before init, Bluetooth is unprepared, yet the plugin reports the failed scan with OK
        // status.
        assertEquals(List.of("OK:ld scan fail  BLUETOOTH_NOT_PREPARED"), run("lockscan"));
        assertEquals(List.of("OK:lockdata no ans"), run("init"));
        // With no scanned device, the simulated lock refuses to initialise and answers
        // NOT_IN_SETTING_MODE.
        assertEquals(List.of("OK:ld data fail NOT_IN_SETTING_MODE"), run("lockdata"));
        assertEquals(List.of("OK:ld scan  {\"name\":\"Simulated lock\",\"address\":\"5A:4C:4B:00:00:01\",\"settingMode\":true}"),
                run("lockscan"));
        ExtendedBluetoothDevice scanned = plugin.lockDevice;
        String data = run("lockdata").get(0);
        assertTrue(data.startsWith("OK:lock Simulated lock"));
        // The scan stopped at its result, so the lock's later advert does not replace it.
        assertSame(scanned, plugin.lockDevice);
        // Set up once, the lock leaves setting mode and refuses a second lockdata.
        run("lockscan");
        // After init, the lock advertises with settingMode false because it now holds lock data.
        assertFalse(plugin.lockDevice.isSettingMode());
        assertEquals(List.of("OK:ld data fail NOT_IN_SETTING_MODE"), run("lockdata"));
        // Reset after that scan, the lock is set up again and its lock data answered.
        run("deleteLock", "lockdata", data.substring(3), "macAddress", scanned.getAddress());
        assertTrue(run("lockdata").get(0).startsWith("OK:lock Simulated lock"));
    }

    @Test
    public void lockUnlockAnswersForTheLockOnly() throws Exception {
        setUpLock();
        assertEquals("OK:lock success", onLock("lockUnlock", "status", "true"));
        assertEquals("OK:unlock success", onLock("lockUnlock", "status", "false"));
        // A call with lock data that is not the lock's current data is answered with ERROR status.
        assertEquals(List.of("ERROR:errWRONG_LOCK_DATA"),
                run("lockUnlock", "lockdata", "other", "macAddress", mac, "status", "true"));
    }

    @Test
    public void deleteLockPutsItBackInSettingMode() throws Exception {
        setUpLock();
        assertEquals("OK:deleting Lock....", onLock("deleteLock"));
        // The first delete cleared the lock data, so the same lock data is now refused and the
        // plugin reports its own message.
        assertEquals("ERROR:error while deleting lock", onLock("deleteLock"));
        run("lockscan");
        assertTrue(plugin.lockDevice.isSettingMode());
    }

    @Test
    public void fingerprints() throws Exception {
        setUpLock();
        // Both counts equal the lock's four collection steps; the last step reported is 4 of 4.
        JSONObject added = new JSONArray(body(onLock("addFingerPrint", "type", "1"))).getJSONObject(0);
        assertEquals("4", added.getString("totalCount"));
        assertEquals("4", added.getString("currentCount"));
        // Numbers come from the lock's serial counter, which lock data, cards and fingerprints
        // share, so the value depends on earlier calls and is read rather than fixed.
        String number = added.getString("fingerprintNum");
        assertEquals("OK:modify success",
                onLock("modifyFingerPrintPeriod", "fingerPrintNum", number, "startDate", "1000", "endDate", "2000"));
        assertEquals("OK:[{\"number\":\"" + number + "\",\"startDate\":1000,\"endDate\":2000}]", onLock("getAllFingerPrint"));
        assertEquals("OK:deleted finger print", onLock("deleteFingerPrint", "fingerPrintNum", number));
        // A number that is already deleted is answered NOT_FOUND with ERROR status.
        assertEquals("ERROR:errNOT_FOUND", onLock("deleteFingerPrint", "fingerPrintNum", number));
        onLock("addFingerPrint", "type", "1");
        assertEquals("OK:clear fingerprint", onLock("clearFingerPrint"));
        assertEquals("OK:[]", onLock("getAllFingerPrint"));
    }

    @Test
    public void encryptpassAnswersTheMd5() throws Exception {
        // The answer is the lowercase hex MD5 of the password.
        assertEquals(List.of("OK:e10adc3949ba59abbe56e057f20f883e"), run("encryptpass", "password", "123456"));
    }

    @Test
    public void autolockOperationLogAndResetEKey() throws Exception {
        setUpLock();
        assertEquals("OK:set automatic locking period success", onLock("autolockperiod"));
        onLock("lockUnlock", "status", "true");
        onLock("lockUnlock", "status", "false");
        JSONArray log = new JSONArray(body(onLock("getOperationLog")));
        // The log keeps one entry per lock or unlock, in call order.
        assertEquals(2, log.length());
        assertEquals("lock", log.getJSONObject(0).getString("operation"));
        assertEquals("unlock", log.getJSONObject(1).getString("operation"));
        String old = lockData;
        // resetEKey issues new lock data; from then on only that data is accepted, which the
        // switch back to old data shows.
        lockData = body(onLock("resetEKey"));
        assertNotEquals(old, lockData);
        assertEquals("OK:audio statefalse", onLock("getAudioSwitchState"));
        lockData = old;
        assertEquals("ERROR:errWRONG_LOCK_DATA", onLock("getAudioSwitchState"));
    }

    @Test
    public void lockSettingsAndBattery() throws Exception {
        setUpLock();
        assertEquals("OK:--set lock mute state Success-is mute-true", onLock("setAudioSwitchState", "enable", "true"));
        assertEquals("OK:audio statetrue", onLock("getAudioSwitchState"));
        assertEquals("OK:" + lockData, onLock("setRemoteSwitchUnlock", "enable", "true"));
        assertEquals("OK:set remotetrue", onLock("getRemoteUnlockState"));
        assertEquals("OK:lock time is corrected", onLock("setLockTime", "time", "1700000000000"));
        // The answer is the lock's clock, the set time plus the real time passed since, so it is
        // checked within a one-minute window rather than for equality.
        long time = Long.parseLong(onLock("getLockTime").substring("OK:get locktime".length()));
        assertTrue(time >= 1700000000000L && time < 1700000060000L);
        // The simulated lock always reports a battery level of 87.
        assertEquals("OK:lock battery is 87%", onLock("getBatteryLevel"));
    }

    @Test
    public void passcodes() throws Exception {
        setUpLock();
        // On success the plugin answers with the lock data that the lock hands back.
        assertEquals("OK:" + lockData, createPasscode("2468"));
        assertEquals("ERROR:errDUPLICATE", createPasscode("2468"));
        assertEquals("OK:passcode is modified success", onLock("modifyPasscode", "originalPasscode", "2468",
                "newPasscode", "13579", "startDate", "3000", "endDate", "4000"));
        // The passcode was renamed by the modify above, so the old number no longer exists.
        assertEquals("ERROR:errNOT_FOUND", onLock("modifyPasscode", "originalPasscode", "2468",
                "newPasscode", "1111", "startDate", "3000", "endDate", "4000"));
        assertEquals("OK:[{\"number\":\"13579\",\"startDate\":3000,\"endDate\":4000}]", onLock("getAllValidPasscodes"));
        assertEquals("OK: passcode is deleted", onLock("deletePasscode", "passcode", "13579"));
        assertEquals("ERROR:errNOT_FOUND", onLock("deletePasscode", "passcode", "13579"));
        createPasscode("2468");
        // resetPasscode removes every custom passcode, as the empty list that follows shows.
        assertEquals("OK:- Success  lock are " + lockData, onLock("resetPasscode"));
        assertEquals("OK:[]", onLock("getAllValidPasscodes"));
        // The new admin passcode is taken: no custom passcode may repeat it.
        assertEquals("OK:" + lockData, onLock("modifyAdminPasscode", "passcode", "8642"));
        assertEquals("ERROR:errDUPLICATE", createPasscode("8642"));
    }

    private String createPasscode(String passcode) throws JSONException {
        return onLock("createCustomPasscode", "passcode", passcode, "startDate", "1000", "endDate", "2000");
    }

    @Test
    public void icCards() throws Exception {
        setUpLock();
        // Called through run, not onLock, so that both results can be seen: the prompt to present
        // the card, then the card number.
        List<String> added = run("addICCard", "lockdata", lockData, "macAddress", mac);
        assertEquals("OK:-you can put ic card on lock now-", added.get(0));
        assertEquals(2, added.size());
        String card = body(added.get(1));
        assertEquals("OK:-lock-modify success--",
                onLock("modifyICCardValidityPeriod", "cardNum", card, "startDate", "1000", "endDate", "2000"));
        assertEquals("OK:[{\"number\":\"" + card + "\",\"startDate\":1000,\"endDate\":2000}]", onLock("getAllValidCard"));
        assertEquals("OK:--IC card is deleted-", onLock("deleteICCard", "cardNum", card));
        assertEquals("ERROR:errNOT_FOUND", onLock("deleteICCard", "cardNum", card));
        onLock("addICCard");
        assertEquals("OK:--all ic cards have been cleared success-", onLock("clearAllICCard"));
        assertEquals("OK:[]", onLock("getAllValidCard"));
    }

    @Test
    public void passageModes() throws Exception {
        setUpLock();
        assertEquals("OK:-set passage mode success-", onLock("setPassageMode"));
        JSONObject mode = new JSONArray(body(onLock("getPassageMode"))).getJSONObject(0);
        // The days and start value come from the plugin's own passage mode config, not from the
        // test's arguments.
        assertEquals("[1,2,3,4,5]", mode.getString("repeatWeekOrDays"));
        assertEquals(480, mode.getInt("startDate"));
        assertEquals("OK:-delete passage mode success-", onLock("deletePassageMode"));
        assertEquals("OK:[]", onLock("getPassageMode"));
        // With no passage mode stored, deletion finds no matching config and fails.
        assertEquals("ERROR:errNOT_FOUND", onLock("deletePassageMode"));
        onLock("setPassageMode");
        assertEquals("OK:--all passage mode are cleared success-", onLock("clearPassageMode"));
        assertEquals("OK:[]", onLock("getPassageMode"));
    }

    @Test
    public void gateway() throws Exception {
        // Before a gateway scan, the plugin has no gateway device and answers with an error.
        assertEquals(List.of("ERROR:not connected gateway err"), run("connectGateway"));
        assertEquals(List.of("OK:gateway scan{\"name\":\"Simulated gateway\",\"address\":\"5A:47:57:00:00:01\",\"settingMode\":true}"),
                run("scanGateway"));
        ExtendedBluetoothDevice scanned = plugin.deviceGateway;
        String gateway = scanned.getAddress();
        // The answer embeds the device's toString, which the simulated device renders as JSON.
        assertEquals(List.of("OK:connect gateway" + plugin.deviceGateway), run("connectGateway"));
        assertEquals(List.of("OK:init gateway{\"address\":\"" + gateway + "\",\"uid\":7,\"ssid\":\"home\"}"),
                run("initgateway", "uId", "7", "UserPassword", "pw", "SSID", "home", "wifiPass", "secret"));
        // initgateway keeps the device that the scan found rather than replacing it.
        assertSame(scanned, plugin.deviceGateway);
        List<String> wifi = run("scanWifi");
        assertTrue(wifi.get(0).startsWith("OK:init gateway[{\"ssid\":\"home\""));
        assertEquals("OK:scan completed", wifi.get(1));
        List<String> dfu = run("startDfu", "clientId", "client", "token", "token", "gatewayId", "1", "gatewayMac", gateway);
        assertEquals(List.of("OK:dfu progress changed " + gateway, "OK:dfu progress changed " + gateway, "OK:dfu completed " + gateway), dfu);
        // An empty clientId makes the firmware update fail with one error result and no progress.
        assertEquals(List.of("ERROR:dfu error "), run("startDfu", "clientId", "", "token", "token", "gatewayId", "1", "gatewayMac", gateway));
    }

    @Test
    public void unknownActionAndMissingKey() throws Exception {
        CallbackContext context = new CallbackContext("TTlockdata1", webView);
        // An unknown action returns false and sends nothing to JavaScript.
        assertFalse(plugin.execute("noSuchAction", new JSONArray(), context));
        JSONArray noMac = new JSONArray().put(new JSONObject().put("lockdata", "x").put("status", "true"));
        // A missing macAddress makes the plugin throw JSONException out of execute, and no result
        // is sent, as the empty results list confirms.
        assertThrows(JSONException.class, () -> plugin.execute("lockUnlock", noMac, context));
        assertTrue(results.isEmpty());
    }
}
