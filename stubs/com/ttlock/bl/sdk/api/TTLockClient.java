// Stand-in for the vendor lock SDK's TTLockClient: one simulated Bluetooth lock held in memory, with no Bluetooth
// protocol. Each call answers through its callback from the lock's state; a call that names the lock must bring
// its current lock data and MAC address.
package com.ttlock.bl.sdk.api;

import android.content.Context;

import com.ttlock.bl.sdk.callback.AddFingerprintCallback;
import com.ttlock.bl.sdk.callback.AddICCardCallback;
import com.ttlock.bl.sdk.callback.ClearAllFingerprintCallback;
import com.ttlock.bl.sdk.callback.ClearAllICCardCallback;
import com.ttlock.bl.sdk.callback.ClearPassageModeCallback;
import com.ttlock.bl.sdk.callback.ControlLockCallback;
import com.ttlock.bl.sdk.callback.CreateCustomPasscodeCallback;
import com.ttlock.bl.sdk.callback.DeleteFingerprintCallback;
import com.ttlock.bl.sdk.callback.DeleteICCardCallback;
import com.ttlock.bl.sdk.callback.DeletePassageModeCallback;
import com.ttlock.bl.sdk.callback.DeletePasscodeCallback;
import com.ttlock.bl.sdk.callback.GetAllValidFingerprintCallback;
import com.ttlock.bl.sdk.callback.GetAllValidICCardCallback;
import com.ttlock.bl.sdk.callback.GetAllValidPasscodeCallback;
import com.ttlock.bl.sdk.callback.GetBatteryLevelCallback;
import com.ttlock.bl.sdk.callback.GetLockMuteModeStateCallback;
import com.ttlock.bl.sdk.callback.GetLockTimeCallback;
import com.ttlock.bl.sdk.callback.GetOperationLogCallback;
import com.ttlock.bl.sdk.callback.GetPassageModeCallback;
import com.ttlock.bl.sdk.callback.GetRemoteUnlockStateCallback;
import com.ttlock.bl.sdk.callback.InitLockCallback;
import com.ttlock.bl.sdk.callback.LockCallback;
import com.ttlock.bl.sdk.callback.ModifyAdminPasscodeCallback;
import com.ttlock.bl.sdk.callback.ModifyFingerprintPeriodCallback;
import com.ttlock.bl.sdk.callback.ModifyICCardPeriodCallback;
import com.ttlock.bl.sdk.callback.ModifyPasscodeCallback;
import com.ttlock.bl.sdk.callback.ResetKeyCallback;
import com.ttlock.bl.sdk.callback.ResetLockCallback;
import com.ttlock.bl.sdk.callback.ResetPasscodeCallback;
import com.ttlock.bl.sdk.callback.ScanLockCallback;
import com.ttlock.bl.sdk.callback.SetAutoLockingPeriodCallback;
import com.ttlock.bl.sdk.callback.SetLockMuteModeCallback;
import com.ttlock.bl.sdk.callback.SetLockTimeCallback;
import com.ttlock.bl.sdk.callback.SetPassageModeCallback;
import com.ttlock.bl.sdk.callback.SetRemoteUnlockSwitchCallback;
import com.ttlock.bl.sdk.entity.ControlLockResult;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.entity.PassageModeConfig;
import com.ttlock.bl.sdk.util.GsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TTLockClient {
    private static final String NAME = "Simulated lock";
    private static final String ADDRESS = "5A:4C:4B:00:00:01";
    private static final int FINGERPRINT_STEPS = 4;
    private static TTLockClient instance = new TTLockClient();

    /** A fingerprint, IC card or passcode, with its validity period; also how the lock lists them. */
    private record Credential(String number, long startDate, long endDate) {
    }

    private record LogEntry(String operation, long time) {
    }

    private boolean prepared;
    private ScanLockCallback scan;
    private String lockData;
    private long serial;
    private boolean locked = true;
    private final List<LogEntry> log = new ArrayList<>();
    private final Map<String, Credential> fingerprints = new LinkedHashMap<>();
    private final Map<String, Credential> cards = new LinkedHashMap<>();
    private final Map<String, Credential> passcodes = new LinkedHashMap<>();
    private final List<String> passageModes = new ArrayList<>();
    private String adminPasscode = "123456";
    private int autoLockSeconds;
    private boolean mute;
    private boolean remoteUnlock;
    private long timeOffset;
    /**
     * The battery level is fixed at 87 in this stub, while the real SDK client reads the level
     * from the lock over Bluetooth.
     */
    private static final int BATTERY_LEVEL = 87;

    public static TTLockClient getDefault() {
        return instance;
    }

    /** Stand-in only: tests start each case from a new lock, unprepared and in setting mode. */
    public static void reset() {
        instance = new TTLockClient();
    }

    public void prepareBTService(Context context) {
        // The context is ignored and only a flag is set; the real client uses the context to start
        // its Bluetooth service.
        prepared = true;
    }

    /** The scan runs until stopScanLock, and hears the lock again each time its setting mode changes. */
    public void startScanLock(ScanLockCallback callback) {
        if (!prepared) {
            callback.onFail(LockError.BLUETOOTH_NOT_PREPARED);
        } else {
            scan = callback;
            // This stub reports only its single lock, once when the scan starts and again on each
            // setting-mode change, while a real Bluetooth scan reports any nearby lock it hears.
            advertise();
        }
    }

    public void stopScanLock() {
        scan = null;
    }

    private void advertise() {
        if (scan != null) {
            scan.onScanLockSuccess(new ExtendedBluetoothDevice(NAME, ADDRESS, lockData == null));
        }
    }

    /** The lock itself decides whether it is in setting mode, whatever the scan that found it showed. */
    public void initLock(ExtendedBluetoothDevice device, InitLockCallback callback) {
        if (!prepared) {
            callback.onFail(LockError.BLUETOOTH_NOT_PREPARED);
        } else if (device == null || !ADDRESS.equals(device.getAddress()) || lockData != null) {
            callback.onFail(LockError.NOT_IN_SETTING_MODE);
        } else {
            String issued = issueLockData();
            advertise();
            callback.onInitLockSuccess(issued);
        }
    }

    public void resetLock(String lockData, String mac, ResetLockCallback callback) {
        if (names(lockData, mac, callback)) {
            this.lockData = null;
            advertise();
            callback.onResetLockSuccess();
        }
    }

    public void resetEkey(String lockData, String mac, ResetKeyCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onResetKeySuccess(issueLockData());
        }
    }

    /** Action 3 unlocks and 6 locks; the lock logs each. */
    public void controlLock(int action, String lockData, String mac, ControlLockCallback callback) {
        if (!names(lockData, mac, callback)) {
            return;
        }
        if (action != 3 && action != 6) {
            callback.onFail(LockError.INVALID_ARGUMENT);
            return;
        }
        locked = action == 6;
        log.add(new LogEntry(locked ? "lock" : "unlock", now()));
        callback.onControlLockSuccess(new ControlLockResult());
    }

    /** The lock keeps one log, which it answers whatever the type asked for. */
    public void getOperationLog(int logType, String lockData, String mac, GetOperationLogCallback callback) {
        if (names(lockData, mac, callback)) {
            // logType is ignored and the whole log is answered each time; the real client uses the
            // type to choose between all records and only new ones.
            callback.onGetLogSuccess(GsonUtil.toJson(log));
        }
    }

    public void addFingerprint(long startDate, long endDate, String lockData, String mac, AddFingerprintCallback callback) {
        if (!names(lockData, mac, callback)) {
            return;
        }
        callback.onEnterAddMode(FINGERPRINT_STEPS);
        for (int step = 1; step <= FINGERPRINT_STEPS; step++) {
            callback.onCollectFingerprint(step);
        }
        callback.onAddFingerpintFinished(add(fingerprints, startDate, endDate));
    }

    public void getAllValidFingerprints(String lockData, String mac, GetAllValidFingerprintCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onGetAllFingerprintsSuccess(GsonUtil.toJson(fingerprints.values()));
        }
    }

    public void modifyFingerprintValidityPeriod(long startDate, long endDate, String number, String lockData, String mac,
                                                ModifyFingerprintPeriodCallback callback) {
        if (names(lockData, mac, callback) && modify(fingerprints, number, number, startDate, endDate, callback)) {
            callback.onModifyPeriodSuccess();
        }
    }

    public void deleteFingerprint(String number, String lockData, String mac, DeleteFingerprintCallback callback) {
        if (names(lockData, mac, callback) && remove(fingerprints, number, callback)) {
            callback.onDeleteFingerprintSuccess();
        }
    }

    public void clearAllFingerprints(String lockData, String mac, ClearAllFingerprintCallback callback) {
        if (names(lockData, mac, callback)) {
            fingerprints.clear();
            callback.onClearAllFingerprintSuccess();
        }
    }

    public void addICCard(long startDate, long endDate, String lockData, String mac, AddICCardCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onEnterAddMode();
            callback.onAddICCardSuccess(add(cards, startDate, endDate));
        }
    }

    public void getAllValidICCards(String lockData, String mac, GetAllValidICCardCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onGetAllValidICCardSuccess(GsonUtil.toJson(cards.values()));
        }
    }

    public void modifyICCardValidityPeriod(long startDate, long endDate, String number, String lockData, String mac,
                                           ModifyICCardPeriodCallback callback) {
        if (names(lockData, mac, callback) && modify(cards, number, number, startDate, endDate, callback)) {
            callback.onModifyICCardPeriodSuccess();
        }
    }

    public void deleteICCard(String number, String lockData, String mac, DeleteICCardCallback callback) {
        if (names(lockData, mac, callback) && remove(cards, number, callback)) {
            callback.onDeleteICCardSuccess();
        }
    }

    public void clearAllICCard(String lockData, String mac, ClearAllICCardCallback callback) {
        if (names(lockData, mac, callback)) {
            cards.clear();
            callback.onClearAllICCardSuccess();
        }
    }

    public void createCustomPasscode(String passcode, long startDate, long endDate, String lockData, String mac,
                                     CreateCustomPasscodeCallback callback) {
        if (names(lockData, mac, callback) && newPasscode(passcode, callback)) {
            passcodes.put(passcode, new Credential(passcode, startDate, endDate));
            callback.onCreateCustomPasscodeSuccess(lockData);
        }
    }

    public void modifyPasscode(String oldPasscode, String newPasscode, long startDate, long endDate, String lockData,
                               String mac, ModifyPasscodeCallback callback) {
        if (names(lockData, mac, callback) && (newPasscode.equals(oldPasscode) || newPasscode(newPasscode, callback))
                && modify(passcodes, oldPasscode, newPasscode, startDate, endDate, callback)) {
            callback.onModifyPasscodeSuccess();
        }
    }

    public void deletePasscode(String passcode, String lockData, String mac, DeletePasscodeCallback callback) {
        if (names(lockData, mac, callback) && remove(passcodes, passcode, callback)) {
            callback.onDeletePasscodeSuccess();
        }
    }

    public void resetPasscode(String lockData, String mac, ResetPasscodeCallback callback) {
        if (names(lockData, mac, callback)) {
            passcodes.clear();
            callback.onResetPasscodeSuccess(lockData);
        }
    }

    public void getAllValidPasscodes(String lockData, String mac, GetAllValidPasscodeCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onGetAllValidPasscodeSuccess(GsonUtil.toJson(passcodes.values()));
        }
    }

    public void modifyAdminPasscode(String passcode, String lockData, String mac, ModifyAdminPasscodeCallback callback) {
        if (!names(lockData, mac, callback)) {
            return;
        }
        if (digits(passcode, callback)) {
            adminPasscode = passcode;
            callback.onModifyAdminPasscodeSuccess(lockData);
        }
    }

    public void setAutomaticLockingPeriod(int seconds, String lockData, String mac, SetAutoLockingPeriodCallback callback) {
        if (names(lockData, mac, callback)) {
            autoLockSeconds = seconds;
            callback.onSetAutoLockingPeriodSuccess();
        }
    }

    public void setMuteMode(boolean mute, String lockData, String mac, SetLockMuteModeCallback callback) {
        if (names(lockData, mac, callback)) {
            this.mute = mute;
            callback.onSetMuteModeSuccess(mute);
        }
    }

    public void getMuteModeState(String lockData, String mac, GetLockMuteModeStateCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onGetMuteModeStateSuccess(mute);
        }
    }

    public void setRemoteUnlockSwitchState(boolean on, String lockData, String mac, SetRemoteUnlockSwitchCallback callback) {
        if (names(lockData, mac, callback)) {
            remoteUnlock = on;
            callback.onSetRemoteUnlockSwitchSuccess(lockData);
        }
    }

    public void getRemoteUnlockSwitchState(String lockData, String mac, GetRemoteUnlockStateCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onGetRemoteUnlockSwitchStateSuccess(remoteUnlock);
        }
    }

    /** The lock's clock runs on from the time set. */
    public void setLockTime(long time, String lockData, String mac, SetLockTimeCallback callback) {
        if (names(lockData, mac, callback)) {
            timeOffset = time - System.currentTimeMillis();
            callback.onSetTimeSuccess();
        }
    }

    public void getLockTime(String lockData, String mac, GetLockTimeCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onGetLockTimeSuccess(now());
        }
    }

    public void getBatteryLevel(String lockData, String mac, GetBatteryLevelCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onGetBatteryLevelSuccess(BATTERY_LEVEL);
        }
    }

    public void setPassageMode(PassageModeConfig config, String lockData, String mac, SetPassageModeCallback callback) {
        if (names(lockData, mac, callback)) {
            passageModes.add(GsonUtil.toJson(config));
            callback.onSetPassageModeSuccess();
        }
    }

    public void getPassageMode(String lockData, String mac, GetPassageModeCallback callback) {
        if (names(lockData, mac, callback)) {
            callback.onGetPassageModeSuccess("[" + String.join(",", passageModes) + "]");
        }
    }

    /** Removes the passage mode with the same type, days and times as the config. */
    public void deletePassageMode(PassageModeConfig config, String lockData, String mac, DeletePassageModeCallback callback) {
        if (!names(lockData, mac, callback)) {
            return;
        }
        if (!passageModes.remove(GsonUtil.toJson(config))) {
            callback.onFail(LockError.NOT_FOUND);
            return;
        }
        callback.onDeletePassageModeSuccess();
    }

    public void clearPassageMode(String lockData, String mac, ClearPassageModeCallback callback) {
        if (names(lockData, mac, callback)) {
            passageModes.clear();
            callback.onClearPassageModeSuccess();
        }
    }

    /** True when the service is prepared and the lock data and MAC are the lock's current ones; else fails the call. */
    private boolean names(String lockData, String mac, LockCallback callback) {
        if (!prepared) {
            callback.onFail(LockError.BLUETOOTH_NOT_PREPARED);
            return false;
        }
        if (this.lockData == null || !this.lockData.equals(lockData) || !ADDRESS.equals(mac)) {
            callback.onFail(LockError.WRONG_LOCK_DATA);
            return false;
        }
        return true;
    }

    private String issueLockData() {
        lockData = "lock " + NAME + " " + ADDRESS + " key " + (++serial);
        return lockData;
    }

    private long now() {
        return System.currentTimeMillis() + timeOffset;
    }

    private long add(Map<String, Credential> credentials, long startDate, long endDate) {
        long number = ++serial;
        credentials.put(String.valueOf(number), new Credential(String.valueOf(number), startDate, endDate));
        return number;
    }

    /** Gives the credential under oldNumber the new number and period, or fails when there is none. */
    private boolean modify(Map<String, Credential> credentials, String oldNumber, String newNumber, long startDate,
                           long endDate, LockCallback callback) {
        if (!remove(credentials, oldNumber, callback)) {
            return false;
        }
        credentials.put(newNumber, new Credential(newNumber, startDate, endDate));
        return true;
    }

    private boolean remove(Map<String, Credential> credentials, String number, LockCallback callback) {
        if (credentials.remove(number) == null) {
            callback.onFail(LockError.NOT_FOUND);
            return false;
        }
        return true;
    }

    /** A passcode has 4 to 9 digits; else fails the call. */
    private boolean digits(String passcode, LockCallback callback) {
        if (!passcode.matches("\\d{4,9}")) {
            callback.onFail(LockError.INVALID_ARGUMENT);
            return false;
        }
        return true;
    }

    /** A custom passcode has 4 to 9 digits and is not on the lock yet. */
    private boolean newPasscode(String passcode, LockCallback callback) {
        if (!digits(passcode, callback)) {
            return false;
        }
        if (passcodes.containsKey(passcode) || passcode.equals(adminPasscode)) {
            callback.onFail(LockError.DUPLICATE);
            return false;
        }
        return true;
    }
}
