/*
 * Bridges JavaScript calls from a Cordova web view to the TTLock Bluetooth lock SDK and its
 * gateway client. execute matches the action name, reads string fields from the first JSON object
 * in args, converts some of them to booleans or numbers, and calls one method per action. Each of
 * those methods starts one asynchronous SDK call and answers through the Cordova CallbackContext
 * from that call's callbacks. Most lock methods take the lock data string and MAC address from
 * JavaScript on every call. Lock initialization and the gateway steps instead rely on devices kept
 * in fields by earlier scan actions, so lockscan must come before lockdata, and scanGateway must
 * come before connectGateway, initgateway and scanWifi. Adding an IC card, scanning Wi-Fi and
 * updating firmware send interim results that keep the callback open before the final answer.
 */
package cordova.plugin.ttlockdata;

import android.content.Context;
import android.util.Log;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.api.TTLockClient;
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
import com.ttlock.bl.sdk.entity.PassageModeType;
import com.ttlock.bl.sdk.gateway.api.GatewayClient;
import com.ttlock.bl.sdk.gateway.api.GatewayDfuClient;
import com.ttlock.bl.sdk.gateway.callback.ConnectCallback;
import com.ttlock.bl.sdk.gateway.callback.DfuCallback;
import com.ttlock.bl.sdk.gateway.callback.InitGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanWiFiByGatewayCallback;
import com.ttlock.bl.sdk.gateway.model.ConfigureGatewayInfo;
import com.ttlock.bl.sdk.gateway.model.DeviceInfo;
import com.ttlock.bl.sdk.gateway.model.GatewayError;
import com.ttlock.bl.sdk.gateway.model.WiFi;
import com.ttlock.bl.sdk.util.DigitUtil;
import com.ttlock.bl.sdk.util.GsonUtil;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugin object lives across separate execute calls, so its fields carry results from one
 * action to later ones. Examples are a scanned device and the fingerprint counts.
 */
public class TTlockdata extends CordovaPlugin {

    protected static final int REQUEST_PERMISSION_REQ_CODE = 11;

    public static TTlockdata instance;
    public CordovaInterface cordovaInterface;
    public CordovaWebView cordovaWebView;
    /**
     * Set by each successful lockscan and read by initializeLock. It is null until a scan
     * succeeds, and each new scan replaces it.
     */
    public ExtendedBluetoothDevice lockDevice;
    /**
     * Holds the latest gateway found by scanGateway and is null until one is found. initGateway
     * reads its address for the plug name, and scanWifi uses that address as the scan target.
     */
    public ExtendedBluetoothDevice deviceGateway;

    private final String TAG = "TTLockData";
    /**
     * These are written by onEnterAddMode and onCollectFingerprint during addFingerPrint and read
     * when the add finishes. They are fields rather than locals so the separate callbacks can
     * share them. Nothing resets them, so they keep their values from one add to the next.
     */
    int totalCountLock;
    int currentCountLock;
    /**
     * No method here assigns these two fields, so every addFingerPrint and addICCard call sends 0
     * as both the start and the end of the validity period.
     */
    long addStartDate = 0;
    long addEndDate = 0;

    /**
     * A single object reused for every initgateway call. initGateway overwrites its uid, user
     * password, SSID, Wi-Fi password and plug name before handing it to the gateway client.
     */
    ConfigureGatewayInfo configureGatewayInfo = new ConfigureGatewayInfo();


    /**
     * Returns true as soon as the action is matched and its SDK call has started, before the lock
     * answers; the real result comes later through callbackContext. Returning false for an unknown
     * name lets Cordova report an invalid action. Each getString throws JSONException if its key
     * is missing from args[0], and that exception leaves execute before any SDK call is made.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equals("init")) {
            // Prepares the SDK's Bluetooth service with the application context rather than the
            // activity. It replies with a fixed string as soon as prepareBTService returns.
            Context context = this.cordova.getActivity().getApplicationContext();
            TTLockClient.getDefault().prepareBTService(context);
            callbackContext.success("lockdata no ans");
            return true;

        } else if (action.equals("lockscan")) {
            this.startScan(callbackContext);
            return true;

        } else if (action.equals("lockdata")) {
            this.initializeLock(callbackContext);
            return true;

        } else if (action.equals("lockUnlock")) {
            // status goes through Boolean.parseBoolean, so only "true", in any letter case, locks.
            // Any other text, including "false", "1" or "yes", unlocks.
            this.lockunlock(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"),Boolean.parseBoolean(args.getJSONObject(0).getString("status")));
            return true;

        } else if (action.equals("deleteLock")) {
            this.deleteLock(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("addFingerPrint")) {
            // The validity period is not read from args here. addFingerPrint sends the
            // addStartDate and addEndDate fields instead.
            this.addFingerPrint(callbackContext,args.getJSONObject(0).getString("type"),args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("getAllFingerPrint")) {
            this.getAllFingerPrint(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("deleteFingerPrint")) {
            this.deleteFingerPrint(callbackContext,args.getJSONObject(0).getString("fingerPrintNum"),args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("encryptpass")) {
            this.encryptpass(callbackContext,args.getJSONObject(0).getString("password"));
            return true;

        } else if (action.equals("clearFingerPrint")) {
            this.clearFingerPrint(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("modifyFingerPrintPeriod")) {
            // The dates stay strings at this point and are converted inside
            // modifyFingerPrintPeriod. Non-numeric dates therefore fail there with
            // NumberFormatException, not here with JSONException.
            this.modifyFingerPrintPeriod(callbackContext,args.getJSONObject(0).getString("fingerPrintNum"),args.getJSONObject(0).getString("startDate"),args.getJSONObject(0).getString("endDate"),args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("autolockperiod")) {
            this.autolockPeriod(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("getOperationLog")) {
            this.getOperationLog(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("resetEKey")) {
            this.resetEKey(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("getAudioSwitchState")) {
            this.getAudioSwitchState(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("setAudioSwitchState")) {
            String lockdata=args.getJSONObject(0).getString("lockdata");
            String macAddress=args.getJSONObject(0).getString("macAddress");
            // Parsed the same way as status for lockUnlock: only "true" in any letter case
            // enables, and anything else disables.
            Boolean enable = Boolean.parseBoolean(args.getJSONObject(0).getString("enable"));
            this.setAudioSwitchState(callbackContext,enable,lockdata,macAddress);
            return true;

        } else if (action.equals("setRemoteSwitchUnlock")) {
            String lockdata =args.getJSONObject(0).getString("lockdata");
            String macAddress =args.getJSONObject(0).getString("macAddress");
            Boolean enable = Boolean.parseBoolean(args.getJSONObject(0).getString("enable"));
            this.setRemoteSwitchUnlock(callbackContext,enable,lockdata,macAddress);
            return true;

        } else if (action.equals("getRemoteUnlockState")) {
            this.getRemoteUnlockState(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("setLockTime")) {
            String lockdata=args.getJSONObject(0).getString("lockdata");
            String macAddress=args.getJSONObject(0).getString("macAddress");
            // new Long(String) parses base-10 text and throws NumberFormatException on empty or
            // non-numeric text such as "12:00". The number reaches the SDK unchanged, with no unit
            // or time-zone conversion.
            long time = new Long(args.getJSONObject(0).getString("time"));
            this.setLockTime(callbackContext,time,lockdata,macAddress);
            return true;

        } else if (action.equals("getLockTime")) {
            this.getLockTime(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        } else if (action.equals("getBatteryLevel")) {
            this.getBatteryLevel(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("createCustomPasscode")) {
            String lockdata=args.getJSONObject(0).getString("lockdata");
            String macAddress=args.getJSONObject(0).getString("macAddress");
            // Both dates are parsed like time above. The passcode stays a string, so leading zeros
            // such as "0123" are kept.
            long startDate = new Long(args.getJSONObject(0).getString("startDate"));
            long endDate = new Long(args.getJSONObject(0).getString("endDate"));
            this.createCustomPasscode(callbackContext,startDate,endDate,args.getJSONObject(0).getString("passcode"),lockdata,macAddress);
            return true;

        }else if (action.equals("modifyPasscode")) {
            String lockdata=args.getJSONObject(0).getString("lockdata");
            String macAddress=args.getJSONObject(0).getString("macAddress");
            long startDate = new Long(args.getJSONObject(0).getString("startDate"));
            long endDate = new Long(args.getJSONObject(0).getString("endDate"));
            // originalPasscode names the existing code and newPasscode replaces it. They map to
            // the first two arguments of the SDK's modifyPasscode in that order.
            this.modifyPasscode(callbackContext,args.getJSONObject(0).getString("originalPasscode"),args.getJSONObject(0).getString("newPasscode"),startDate,endDate,lockdata,macAddress);
            return true;

        }else if (action.equals("deletePasscode")) {
            String lockdata=args.getJSONObject(0).getString("lockdata");
            String macAddress=args.getJSONObject(0).getString("macAddress");
            this.deletePasscode(callbackContext,args.getJSONObject(0).getString("passcode"),lockdata,macAddress);
            return true;

        }else if (action.equals("resetPasscode")) {
            this.resetPasscode(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("getAllValidPasscodes")) {
            this.getAllValidPasscodes(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("modifyAdminPasscode")) {
            String lockdata=args.getJSONObject(0).getString("lockdata");
            String macAddress=args.getJSONObject(0).getString("macAddress");
            this.modifyAdminPasscode(callbackContext,args.getJSONObject(0).getString("passcode"),lockdata,macAddress);
            return true;

        }else if (action.equals("addICCard")) {
            // This action can answer twice: first a kept interim message, then the card number.
            // The JavaScript success handler has to tell the two apart.
            this.addICCard(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("modifyICCardValidityPeriod")) {
            String lockdata=args.getJSONObject(0).getString("lockdata");
            String macAddress=args.getJSONObject(0).getString("macAddress");
            long startDate = new Long(args.getJSONObject(0).getString("startDate"));
            long endDate = new Long(args.getJSONObject(0).getString("endDate"));
            // cardNum is passed through as text, the same form addICCard returns it in.
            this.modifyICCardValidityPeriod(callbackContext,startDate,endDate,args.getJSONObject(0).getString("cardNum"),lockdata,macAddress);
            return true;

        }else if (action.equals("getAllValidCard")) {
            this.getAllValidCard(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("deleteICCard")) {
            String lockdata=args.getJSONObject(0).getString("lockdata");
            String macAddress=args.getJSONObject(0).getString("macAddress");
            this.deleteICCard(callbackContext,args.getJSONObject(0).getString("cardNum"),lockdata,macAddress);
            return true;

        }else if (action.equals("clearAllICCard")) {
            this.clearAllICCard(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("getPassageMode")) {
            this.getPassageMode(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("setPassageMode")) {
            // Only lockdata and macAddress are read. The schedule itself is fixed inside
            // setPassageMode.
            this.setPassageMode(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("deletePassageMode")) {
            this.deletePassageMode(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("clearPassageMode")) {
            this.clearPassageMode(callbackContext,args.getJSONObject(0).getString("lockdata"),args.getJSONObject(0).getString("macAddress"));
            return true;

        }else if (action.equals("scanGateway")) {
            this.scanGateway(callbackContext);
            return true;

        }else if (action.equals("connectGateway")) {
            this.connectGateway(callbackContext);
            return true;

        }else if (action.equals("initgateway")) {
            // uId must be base-10 integer text. Integer.parseInt throws NumberFormatException on
            // empty text or on values outside int range, such as "3000000000".
            int id = Integer.parseInt(args.getJSONObject(0).getString("uId"));
            this.initGateway(callbackContext,
                    id,
                    args.getJSONObject(0).getString("UserPassword"),
                    args.getJSONObject(0).getString("SSID"),
                    args.getJSONObject(0).getString("wifiPass")
            );
            return true;

        }else if (action.equals("scanWifi")) {
            this.scanWifi(callbackContext);
            return true;

        }else if (action.equals("startDfu")) {
            // gatewayId is parsed as an int the same way as uId. clientId, token and gatewayMac
            // are passed on as strings.
            this.startDfu(callbackContext,
                    args.getJSONObject(0).getString("clientId"),
                    args.getJSONObject(0).getString("token"),
                    Integer.parseInt(args.getJSONObject(0).getString("gatewayId")),
                    args.getJSONObject(0).getString("gatewayMac")
                    );
            return true;
        }
        return false;
    }


    //    scannig lock

    public void startScan(final CallbackContext callbackContext) {
        // The success text is "ld scan  " followed by the device's toString. A failure is also
        // sent through success, with the prefix "ld scan fail  ", so JavaScript must read the text
        // to tell the two outcomes apart.
        TTLockClient.getDefault().startScanLock(new ScanLockCallback() {

            public void onScanLockSuccess(ExtendedBluetoothDevice device) {
                // The scan stops at its first result, which is kept. Later actions such as
                // "lockdata" use this field rather than a device passed in from JavaScript.
                TTLockClient.getDefault().stopScanLock();
                lockDevice = device;
                callbackContext.success( "ld scan  " + lockDevice );

            }

            public void onFail(LockError error) {
                callbackContext.success( "ld scan fail  " + error );
                Log.d(TAG, "ld data fail  " + error);
            }
        });
    }


    //    initializing Lock

    private void initializeLock(final CallbackContext callbackContext) {
        // This works on the device kept from the last lockscan result, so lockscan has to run
        // first or lockDevice is still null.
        TTLockClient.getDefault().initLock(lockDevice, new InitLockCallback() {
            @Override
            public void onInitLockSuccess(String lockData) {
                // The lock data goes back to JavaScript whatever setting mode the earlier scan
                // showed: the lock has been initialized.
                callbackContext.success( lockData);
                Log.d(TAG, "ld data received");
            }

            @Override
            public void onFail(LockError error) {
                // Failures also go through success here. A lock data string and a "ld data fail "
                // message therefore both reach the JavaScript success handler.
                callbackContext.success( "ld data fail " + error );
                Log.d(TAG, "ld data fail  " + error);
            }
        });
    }

    //    Enc pass

    private void encryptpass(final CallbackContext context,String pass) {
        // Runs synchronously with no Bluetooth traffic and sends the DigitUtil.getMD5 result as
        // the success value. Only a fixed message is logged, so the password text itself is never
        // written to the log.
        String md5Pwd=DigitUtil.getMD5(pass);
        Log.d(TAG, "enc pass done");
        context.success(md5Pwd);
    }

    //    Lock Controller

    public void lockunlock(final CallbackContext context, String lockData, String macAddress, boolean lock) {
        // Both branches answer with plain text on success and with "err" plus the LockError text
        // on failure. The ControlLockResult from the SDK is not passed back to JavaScript.
        if (lock) {

            // action 6: lock
            TTLockClient.getDefault().controlLock(6, lockData, macAddress, new ControlLockCallback() {
                @Override
                public void onControlLockSuccess(ControlLockResult controlLockResult) {
                    context.success("lock success");
                }

                @Override
                public void onFail(LockError error) {
                    context.error("err" + error);
                }
            });

        } else if (!lock) {

            // action 3: unlock
            TTLockClient.getDefault().controlLock(3, lockData, macAddress, new ControlLockCallback() {

                @Override
                public void onControlLockSuccess(ControlLockResult controlLockResult) {
                    context.success("unlock success");
                }

                @Override
                public void onFail(LockError error) {
                    context.error("err" + error);
                }
            });
        }
    }

    //    DeleteLock
    public void deleteLock(final CallbackContext callbackContext, String lockData, String macAddress) {

        // Deleting the lock is done with the SDK's resetLock on the given lock data and MAC. On
        // failure the LockError detail is dropped, and only a fixed error message is returned.
        TTLockClient.getDefault().resetLock(lockData, macAddress, new ResetLockCallback() {
            @Override
            public void onResetLockSuccess() {
                callbackContext.success("deleting Lock....");

            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("error while deleting lock");

            }
        });
    }


    //    addFingerPrint
    public void addFingerPrint(final CallbackContext callbackContext, String type, String lockData, String macAddress ) {

        // The SDK reports progress through onEnterAddMode and onCollectFingerprint, which only log
        // and store the counts. JavaScript hears nothing until the finish or failure callback
        // runs.
        TTLockClient.getDefault().addFingerprint(addStartDate, addEndDate, lockData, macAddress, new AddFingerprintCallback() {
            @Override
            public void onEnterAddMode(int totalCount) {
                Log.d(TAG, "==put your fingerprint on lock=" + totalCount);
                totalCountLock = totalCount;
            }

            @Override
            public void onCollectFingerprint(int currentCount) {
                Log.d(TAG, "==currentCount is " + currentCount);
                currentCountLock = currentCount;
            }

            @Override
            public void onAddFingerpintFinished(long fingerprintNum) {
                Log.d(TAG, "==fingerprintNum is " + fingerprintNum);
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject fingerprintJson = new JSONObject();

                    // Every value is sent as a string inside a one-element array. For example, if
                    // add mode reported 4, the last collect reported 4 and the lock assigned 123,
                    // JavaScript receives
                    // [{"totalCount":"4","currentCount":"4","fingerprintNum":"123"}].
                    fingerprintJson.put("totalCount",String.valueOf(totalCountLock));
                    fingerprintJson.put("currentCount",String.valueOf(currentCountLock));
                    fingerprintJson.put("fingerprintNum",String.valueOf(fingerprintNum));
                    jsonArray.put(fingerprintJson);
                    callbackContext.success(jsonArray);

                }catch (JSONException e){

                }


            }

            @Override
            public void onFail(LockError error) {
                // "fingerprint error   " plus the LockError text ends the call, whether add mode
                // was entered or not.
                callbackContext.error("fingerprint error   " + error);
            }
        });
    }


    //    getAllFingerPrint

    public void getAllFingerPrint(final CallbackContext callbackContext, String lockData, String macAddress) {

        // The SDK's list string is sent back unchanged; this method does not parse it.
        TTLockClient.getDefault().getAllValidFingerprints(lockData, macAddress, new GetAllValidFingerprintCallback() {
            @Override
            public void onGetAllFingerprintsSuccess(String cardList) {
                Log.d(TAG, "-get-all fingerprints-success-" + cardList);
                callbackContext.success(cardList);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });

    }


    //    deleteFingerPrint
//     fingerPrintNum will be the fingerprint number we get from add finger print callback
    public void deleteFingerPrint(final CallbackContext callbackContext, String fingerPrintNum, String lockData, String macAddress) {
        // fingerPrintNum stays a string, so the decimal text from addFingerPrint's fingerprintNum
        // value can be passed back without conversion.
        TTLockClient.getDefault().deleteFingerprint(fingerPrintNum, lockData, macAddress, new DeleteFingerprintCallback() {
            @Override
            public void onDeleteFingerprintSuccess() {
                Log.d(TAG, "--fingerprint is deleted by lock-");
                callbackContext.success("deleted finger print");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

    //    clearFingerPrint
    public void clearFingerPrint(final CallbackContext callbackContext, String lockData, String macAddress) {
        // Removes every fingerprint on the lock in one call, whereas deleteFingerPrint names a
        // single number.
        TTLockClient.getDefault().clearAllFingerprints(lockData, macAddress, new ClearAllFingerprintCallback() {
            @Override
            public void onClearAllFingerprintSuccess() {
                Log.d(TAG, "--clear all fingerprints-");
                callbackContext.success("clear fingerprint");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }


    //    modifyFingerPrintPeriod

    public void modifyFingerPrintPeriod(final CallbackContext callbackContext, String fingerPrintNum, String startDate, String endDate, String lockData, String macAddress) {
        // new Long throws NumberFormatException on non-numeric text. That happens before the SDK
        // call, so neither callback of this method runs.
        long sdate = new Long(startDate);
        long edate = new Long(endDate);
        TTLockClient.getDefault().modifyFingerprintValidityPeriod(sdate, edate, fingerPrintNum, lockData, macAddress, new ModifyFingerprintPeriodCallback() {
            @Override
            public void onModifyPeriodSuccess() {
                Log.d(TAG, "-modify success-");
                callbackContext.success("modify success");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }


//     Automatic Locking Period

    public void autolockPeriod(final CallbackContext callbackContext, String lockData, String macAddress) {
        // The period is a fixed 5 on every call, and no value from args reaches it. Changing the
        // period means changing this literal.
        TTLockClient.getDefault().setAutomaticLockingPeriod(5, lockData, macAddress, new SetAutoLockingPeriodCallback() {
            @Override
            public void onSetAutoLockingPeriodSuccess() {
                callbackContext.success("set automatic locking period success");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

//    Get Operation log

    public void getOperationLog(final CallbackContext callbackContext, String lockData, String macAddress) {//get log
        // The first argument is a fixed 11 on every call, and JavaScript cannot choose it. The log
        // string from the SDK is returned unchanged.
        TTLockClient.getDefault().getOperationLog(11, lockData, macAddress, new GetOperationLogCallback() {
            @Override
            public void onGetLogSuccess(String operateLog) {
                callbackContext.success(operateLog);
                Log.d(TAG, "GET log success");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

    public void resetEKey(final CallbackContext callbackContext, String lockData, String macAddress) {

        // Inside onResetKeySuccess the callback's lockData parameter shadows the method's
        // lockData. The success value is therefore the string the SDK returns, not the one passed
        // in.
        TTLockClient.getDefault().resetEkey(lockData, macAddress, new ResetKeyCallback() {
            @Override
            public void onResetKeySuccess(String lockData) {
                Log.d(TAG, "new lock Data received");
                callbackContext.success(lockData);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });

    }

    //    Get/Set audio switch state
//    Controls the Mute Mode on a lock
    public void getAudioSwitchState(final CallbackContext callbackContext, String lockData, String macAddress) {
        // The boolean is appended with no separator. JavaScript receives "audio statetrue" or
        // "audio statefalse" and has to parse that text.
        TTLockClient.getDefault().getMuteModeState(lockData, macAddress, new GetLockMuteModeStateCallback() {
            @Override
            public void onGetMuteModeStateSuccess(boolean isMute) {
                Log.d(TAG, "Audio State" + isMute);
                callbackContext.success("audio state" + isMute);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

    public void setAudioSwitchState(final CallbackContext callbackContext,Boolean enable, String lockData, String macAddress) {
        // The success text reports enable, the value that was requested, rather than the isMute
        // value the callback receives. For example, enable true gives a message ending in "-is
        // mute-true".
        TTLockClient.getDefault().setMuteMode(enable, lockData, macAddress, new SetLockMuteModeCallback() {
            @Override
            public void onSetMuteModeSuccess(boolean isMute) {
                Log.d(TAG, "--set lock mute state Success-is mute-" + String.valueOf(enable));
                callbackContext.success("--set lock mute state Success-is mute-" + String.valueOf(enable));
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

//    Remote Switch Unlock
//    Controls the remote unlock function on a lock

    public void setRemoteSwitchUnlock(final CallbackContext callbackContext,Boolean enable,String data,String macAddress) {
        // Success returns the callback's lock data string rather than a status message. This is
        // the same kind of value JavaScript passes in as lockdata.
        TTLockClient.getDefault().setRemoteUnlockSwitchState(enable,data, macAddress, new SetRemoteUnlockSwitchCallback() {
            @Override
            public void onSetRemoteUnlockSwitchSuccess(String lockData) {
                Log.d(TAG, "remote unlock set");
                callbackContext.success(lockData);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

    public void getRemoteUnlockState(final CallbackContext callbackContext,String data,String macAddress) {
        // This only reads the state, yet the reply is "set remote" followed directly by isOn, for
        // example "set remotetrue".
        TTLockClient.getDefault().getRemoteUnlockSwitchState(data,macAddress, new GetRemoteUnlockStateCallback() {
            @Override
            public void onGetRemoteUnlockSwitchStateSuccess(boolean isOn) {
                Log.d(TAG, "set remote"+isOn);
                callbackContext.success("set remote"+isOn);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

//    setLockTime
    public void setLockTime(final CallbackContext callbackContext,long timestamp ,String data,String macAddress) {
        // timestamp comes straight from the parsed time argument, with no conversion here.
        TTLockClient.getDefault().setLockTime(timestamp, data, macAddress, new SetLockTimeCallback() {
            @Override
            public void onSetTimeSuccess() {
                callbackContext.success("lock time is corrected");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

    public void getLockTime(final CallbackContext callbackContext,String data,String macAddress) {
        // The number is appended with no separator. A reading of 12345 gives "get locktime12345",
        // so JavaScript gets text rather than a number.
        TTLockClient.getDefault().getLockTime(data, macAddress, new GetLockTimeCallback() {
            @Override
            public void onGetLockTimeSuccess(long lockTimestamp) {
                Log.d(TAG, "get locktime"+lockTimestamp);
                callbackContext.success("get locktime"+lockTimestamp);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

    //    Get Battery Level

    public void getBatteryLevel(final CallbackContext callbackContext,String data,String macAddress) {
        // A level of 80 yields "lock battery is 80%", so JavaScript has to extract the number from
        // the text.
        TTLockClient.getDefault().getBatteryLevel(data, macAddress, new GetBatteryLevelCallback() {
            @Override
            public void onGetBatteryLevelSuccess(int electricQuantity) {
                Log.d(TAG, "lock battery is " + electricQuantity + "%");
                callbackContext.success("lock battery is " + electricQuantity + "%");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

    //    Create  Custom Passcode
    public void createCustomPasscode(final CallbackContext callbackContext,long startDate,long endDate,String passcode,String lockdata,String macaddress) {
        // This method takes start, end and then passcode, but the SDK call takes passcode, start
        // and end. The call reorders them, so keep both orders in mind when editing. Success
        // returns the callback's lock data.
        TTLockClient.getDefault().createCustomPasscode(passcode, startDate, endDate, lockdata, macaddress, new CreateCustomPasscodeCallback() {
            @Override
            public void onCreateCustomPasscodeSuccess(String lockData) {
                Log.d(TAG, "custom passcode created");
                callbackContext.success(lockData);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }
//    Modify Passcode
    public void modifyPasscode(final CallbackContext callbackContext,String oldpass,String newpass,long stdate,long enddate,String lockdata,String macadd) {
        // The arguments go to the SDK in the same order they arrive here. Success returns a fixed
        // message with no lock data.
        TTLockClient.getDefault().modifyPasscode(oldpass, newpass, stdate, enddate, lockdata, macadd, new ModifyPasscodeCallback() {
            @Override
            public void onModifyPasscodeSuccess() {
                callbackContext.success("passcode is modified success");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

//    Delete Passcode
    public void deletePasscode(final CallbackContext callbackContext,String passcode,String lockData,String macAddress) {
        // Deletes the passcode named by its text. Success returns a fixed message that begins with
        // a space.
        TTLockClient.getDefault().deletePasscode(passcode, lockData, macAddress, new DeletePasscodeCallback() {
            @Override
            public void onDeletePasscodeSuccess() {
                callbackContext.success(" passcode is deleted");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

//    Reset Passcodes
    public void resetPasscode(final CallbackContext callbackContext,String data,String macAddress) {
        // The new lock data comes back prefixed with "- Success  lock are ". JavaScript has to
        // strip that prefix before reusing the rest as lockdata in later calls.
        TTLockClient.getDefault().resetPasscode(data, macAddress, new ResetPasscodeCallback() {
            @Override
            public void onResetPasscodeSuccess(String lockData) {
                Log.d(TAG, "- Success  lockdata received");
                callbackContext.success( "- Success  lock are "+lockData);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

//    Fetch Valid Passcodes

    public void getAllValidPasscodes(final CallbackContext callbackContext,String lockData,String macAddress) {
        // The SDK's passcode list string is returned unchanged.
        TTLockClient.getDefault().getAllValidPasscodes(lockData, macAddress, new GetAllValidPasscodeCallback() {
            @Override
            public void onGetAllValidPasscodeSuccess(String passcodeList) {
                callbackContext.success(passcodeList);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }
//    modify admin passcode

    public void modifyAdminPasscode(final CallbackContext callbackContext,String newpass,String data,String macAddress) {
        // Only the new passcode is passed; the current admin passcode is not requested. Success
        // returns the callback's lock data.
        TTLockClient.getDefault().modifyAdminPasscode(newpass, data, macAddress, new ModifyAdminPasscodeCallback() {
            @Override
            public void onModifyAdminPasscodeSuccess(String lockData) {
                callbackContext.success(lockData);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }
//    addICCard
    public void addICCard(final CallbackContext callbackContext,String lockData ,String macAddress) {
        // The validity period comes from addStartDate and addEndDate, so it is 0 to 0 unless those
        // fields change.
        TTLockClient.getDefault().addICCard(addStartDate, addEndDate, lockData, macAddress, new AddICCardCallback() {
            @Override
            public void onEnterAddMode() {
                // Entering add mode sends a result that keeps the callback, so the card number
                // still reaches JavaScript after it.
                PluginResult result = new PluginResult(PluginResult.Status.OK, "-you can put ic card on lock now-");
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }

            @Override
            public void onAddICCardSuccess(long cardNum) {
                // The card number is sent as decimal text. JavaScript can pass that text back as
                // cardNum to deleteICCard or modifyICCardValidityPeriod.
                callbackContext.success(String.valueOf(cardNum));
            }

            @Override
            public void onFail(LockError error) {
                // A failure after the interim message ends the kept callback with this error.
                callbackContext.error("err" + error);
            }
        });
    }
//    modifyICCardValidityPeriod
    public void modifyICCardValidityPeriod(final CallbackContext callbackContext,long startDate,long endDate,String cardNum,String lockdata ,String macAdd) {
        // The dates were already parsed to long in execute, and cardNum stays text. This method's
        // parameter order matches the SDK call: start, end, card, lock data, MAC.
        TTLockClient.getDefault().modifyICCardValidityPeriod(startDate, endDate, cardNum, lockdata, macAdd, new ModifyICCardPeriodCallback() {
            @Override
            public void onModifyICCardPeriodSuccess() {
                callbackContext.success("-lock-modify success--");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }
//    get all valid card

    public void getAllValidCard(final CallbackContext callbackContext,String lockData ,String macAddress) {
        // The SDK's card list string is returned unchanged.
        TTLockClient.getDefault().getAllValidICCards(lockData, macAddress, new GetAllValidICCardCallback() {
            @Override
            public void onGetAllValidICCardSuccess(String cardList) {
                callbackContext.success(cardList);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

    //    Delete IC Card

    public void deleteICCard(final CallbackContext callbackContext,String cardNum,String lockData,String macAddress) {
        // Removes one card, named by its number text. Success returns a fixed message.
        TTLockClient.getDefault().deleteICCard(cardNum, lockData, macAddress, new DeleteICCardCallback() {
            @Override
            public void onDeleteICCardSuccess() {
                callbackContext.success("--IC card is deleted-");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }
//    clearAllICCard
    public void clearAllICCard(final CallbackContext callbackContext,String lockdata,String address) {
        // Removes every IC card on the lock in one call.
        TTLockClient.getDefault().clearAllICCard(lockdata, address, new ClearAllICCardCallback() {
            @Override
            public void onClearAllICCardSuccess() {
                callbackContext.success("--all ic cards have been cleared success-");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }
//    Get Passage mode
    public void getPassageMode(final CallbackContext callbackContext,String lockData ,String macAddress) {
        // The passage mode list string from the SDK is returned unchanged.
        TTLockClient.getDefault().getPassageMode(lockData, macAddress, new GetPassageModeCallback() {
            @Override
            public void onGetPassageModeSuccess(String modeList) {
                callbackContext.success(modeList);
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

//    setPassageMode
    public void setPassageMode(final CallbackContext callbackContext,String lockData, String macAddress) {
        // The whole schedule is fixed here, and nothing from args changes it. deletePassageMode
        // builds the same config, so any change to these values must be made in both methods.
        PassageModeConfig config=new PassageModeConfig();
        config.setStartDate(480);  // convert the hour to minute , here its 8 am
        config.setEndDate(1080);   // convert the hour to minute , here its 6pm
        config.setModeType(PassageModeType.Weekly); //according to week days
        // GsonUtil.toJson turns the int array into JSON text, which is the form
        // setRepeatWeekOrDays is given here.
        config.setRepeatWeekOrDays(GsonUtil.toJson(new int[]{1, 2, 3, 4, 5}));
        TTLockClient.getDefault().setPassageMode(config, lockData, macAddress, new SetPassageModeCallback() {
            @Override
            public void onSetPassageModeSuccess() {
                callbackContext.success("-set passage mode success-");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

//    delete passage mode

    public void deletePassageMode(final CallbackContext callbackContext,String lockData,String macAddress) {
        PassageModeConfig config=new PassageModeConfig();
        config.setStartDate(480);  // convert the hour to minute , here its 8 am
        config.setEndDate(1080);   // convert the hour to minute , here its 6pm
        config.setModeType(PassageModeType.Weekly); //according to week days
        // A delete names the passage mode by the same fields it was set with: start 480, end 1080,
        // Weekly and this day list, "[1,2,3,4,5]".
        config.setRepeatWeekOrDays(GsonUtil.toJson(new int[]{1, 2, 3, 4, 5}));


        // Uses the config built above. Success returns a fixed message.
        TTLockClient.getDefault().deletePassageMode(config, lockData, macAddress, new DeletePassageModeCallback() {
            @Override
            public void onDeletePassageModeSuccess() {
                callbackContext.success("-delete passage mode success-");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

//    clearPassageMode
    public void clearPassageMode(final CallbackContext callbackContext,String data,String macAddress) {
        // Clears passage modes without any config, so unlike deletePassageMode it does not depend
        // on the fixed schedule.
        TTLockClient.getDefault().clearPassageMode(data, macAddress, new ClearPassageModeCallback() {

            @Override
            public void onClearPassageModeSuccess() {
                callbackContext.success("--all passage mode are cleared success-");
            }

            @Override
            public void onFail(LockError error) {
                callbackContext.error("err" + error);
            }
        });
    }

    //    scan Gateway

    private void scanGateway(final CallbackContext callbackContext) {
        GatewayClient.getDefault().startScanGateway(new ScanGatewayCallback() {
            @Override
            public void onScanGatewaySuccess(ExtendedBluetoothDevice device) {
                // The scan stops at the first gateway found, which is kept. connectGateway,
                // initGateway and scanWifi all read this field, so scanGateway has to run first.
                GatewayClient.getDefault().stopScanGateway();
                deviceGateway = device;
                callbackContext.success("gateway scan" + deviceGateway);
            }

            @Override
            public void onScanFailed(int errorCode) {
                 // Only the numeric scan error code is reported, after the text "err".
                 callbackContext.error("err" + errorCode);
            }
        });
    }

    //    connect gateway
    private void connectGateway(final CallbackContext callbackContext){
        // Connects to the gateway kept by scanGateway. A disconnect is reported through error with
        // a fixed message and no detail.
        GatewayClient.getDefault().connectGateway(deviceGateway, new ConnectCallback() {
            @Override
            public void onConnectSuccess(ExtendedBluetoothDevice device) {
                callbackContext.success("connect gateway"+device);
            }

            @Override
            public void onDisconnected() {
                callbackContext.error("not connected gateway err");
            }
        });
    }

    //init gateway
    private void initGateway(final CallbackContext callbackContext, int uId, String userpass, String ssid, String wifiPwd ){
        // Each call rewrites all five fields of the shared configureGatewayInfo, so no value from
        // an earlier call is carried over.
        configureGatewayInfo.uid=uId;
        configureGatewayInfo.userPwd=userpass;
        configureGatewayInfo.ssid=ssid;
        configureGatewayInfo.wifiPwd=wifiPwd;
        // The plug name comes from the scanned gateway's Bluetooth address. If scanGateway has not
        // found a gateway, deviceGateway is null and this line throws NullPointerException.
        configureGatewayInfo.plugName=deviceGateway.getAddress();

        GatewayClient.getDefault().initGateway(configureGatewayInfo, new InitGatewayCallback() {
            @Override
            public void onInitGatewaySuccess(DeviceInfo deviceInfo) {
                callbackContext.success("init gateway"+deviceInfo );

            }
            @Override
            public void onFail(GatewayError error) {
                callbackContext.error(" init gateway err "+error );
            }
        });
    }


    private void scanWifi(final CallbackContext callbackContext){
        // Scans Wi-Fi through the gateway at deviceGateway's address. Each list report is sent as
        // a kept result, and onScanWiFiByGatewaySuccess then ends the callback.
        GatewayClient.getDefault().scanWiFiByGateway(deviceGateway.getAddress(), new ScanWiFiByGatewayCallback() {
            @Override
            public void onScanWiFiByGateway(List<WiFi> wiFis) {
                // The list is sent as text, "init gateway" followed by the List's toString, not as
                // JSON.
                PluginResult result = new PluginResult(PluginResult.Status.OK, "init gateway"+wiFis );
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }

            @Override
            public void onScanWiFiByGatewaySuccess() {
                callbackContext.success( "scan completed" );
            }

            @Override
            public void onFail(GatewayError gatewayError) {
                // Unlike the lock failures, this message uses the error's getDescription text
                // rather than the object's own string form.
                callbackContext.error("scan wifi err "+gatewayError.getDescription());
            }
        });
    }


    private void startDfu(final CallbackContext callbackContext, String clientID,String token,int gatewayid,String gatewayMac ){
        // The firmware update gets the application context, and the gateway is identified by the
        // id and MAC passed in, not by deviceGateway.
        Context context = this.cordova.getActivity().getApplicationContext();
        GatewayDfuClient.getDefault().startDfu(context, clientID, token, gatewayid, gatewayMac, new DfuCallback() {
            @Override
            public void onDfuSuccess(String deviceAddress) {
                callbackContext.success( "dfu completed "+deviceAddress);
            }

            @Override
            public void onDfuAborted(String deviceAddress) {
                // An abort is also sent through success. JavaScript can tell it from completion
                // only by the "dfu aborted" prefix.
                callbackContext.success( "dfu aborted"+deviceAddress );
            }

            @Override
            public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
                // Progress events keep the callback, so the final result still reaches
                // JavaScript.
                PluginResult result = new PluginResult(PluginResult.Status.OK, "dfu progress changed "+deviceAddress );
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }

            @Override
            public void onError() {
                // A failure returns a fixed message with no detail, and it ends the callback that
                // the progress results kept open.
                callbackContext.error("dfu error ");
            }
        });
    }

}
