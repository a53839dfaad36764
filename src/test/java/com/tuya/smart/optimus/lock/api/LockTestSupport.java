package com.tuya.smart.optimus.lock.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.annotation.TuyaOptimusService;
import com.tuya.smart.optimus.sdk.AbstractOptimusManager;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Plays the host for lock-service tests (run them with RobolectricTestRunner): {@code start()} in
 * {@code @Before} registers the online device {@link #DEV_ID} whose schema gives {@link #CODES}[i]
 * the dp id i + 1 (see {@link #dp}), and serves the cloud on MockWebServer ({@code cloud.url} set);
 * {@link #answer}/{@link #fail} fill it by api name or path, {@link #sent} reads what it received.
 * An {@link Answer} records a callback and {@link Answer#await} pumps the main looper until it is
 * answered ({@link #waitFor} for any other condition). {@link #close} in {@code @After}.
 */
public class LockTestSupport {
    /**
     * The only registered device. Handles made for any other id have no schema.
     */
    public static final String DEV_ID = "lock-dev-1";
    public static final String LOCAL_KEY = "0123456789abcdef";
    /**
     * The dp codes the lock uses; unlock_eye, unlock_hand and unlock_finger_vein are left out.
     */
    public static final List<String> CODES = Arrays.asList("unlock_fingerprint", "unlock_password",
            "unlock_temporary", "unlock_dynamic", "unlock_card", "unlock_face", "unlock_key", "unlock_ble",
            "unlock_app", "unlock_request", "reply_unlock_request", "hijack", "alarm_lock", "doorbell",
            "manual_lock", "bluetooth_unlock", "unlock_method_create", "unlock_method_delete",
            "unlock_method_modify", "temporary_password_creat", "temporary_password_delete",
            "temporary_password_modify");

    public final MockWebServer server = new MockWebServer();
    public final DeviceBean device = new DeviceBean();
    /**
     * Keyed by api name or path without its leading slash. A concurrent map, because
     * MockWebServer's threads read it while tests write it.
     */
    final Map<String, MockResponse> cloud = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronized(received), since dispatcher threads add to it.
     */
    private final List<RecordedRequest> received = new ArrayList<>();

    public static LockTestSupport start() throws IOException {
        return new LockTestSupport();
    }

    private LockTestSupport() throws IOException {
        // Clears devices and published commands left by an earlier test.
        TuyaHomeSdk.reset();
        // Keeps CODES order and maps dp id to bean.
        Map<String, SchemaBean> schema = new LinkedHashMap<>();
        for (String code : CODES) {
            SchemaBean bean = new SchemaBean();
            bean.id = dp(code);
            bean.code = code;
            schema.put(bean.id, bean);
        }
        device.devId = DEV_ID;
        device.localKey = LOCAL_KEY;
        device.isOnline = true;
        device.productBean = new ProductBean();
        device.productBean.schemaInfo = new ProductBean.SchemaInfo();
        device.productBean.schemaInfo.schemaMap = schema;
        TuyaHomeSdk.registerDevice(device);

        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (received) {
                    received.add(request);
                }
                // "/tuya.m.device.member.lockid" is looked up as "tuya.m.device.member.lockid". An
                // api nobody answered gets 404.
                MockResponse response = cloud.get(request.getRequestUrl().encodedPath().substring(1));
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.start();
        // The service sends its cloud calls to this address.
        System.setProperty("cloud.url", server.url("/").toString());
    }

    public void close() throws IOException {
        server.shutdown();
        // Reset again so the registered device does not leak into the next test.
        TuyaHomeSdk.reset();
    }

    /**
     * The dp id that the schema gives the code.
     */
    public static String dp(String code) {
        // The id is the 1-based index: dp("unlock_card") is "5". A code not in CODES gives "0".
        return String.valueOf(CODES.indexOf(code) + 1);
    }

    /**
     * The cloud answers the api (or any path, such as an upload address) with success and this result.
     */
    public void answer(String apiName, Object result) {
        JSONObject body = new JSONObject();
        body.put("success", true);
        body.put("result", result);
        // Replaces any earlier answer for the api. The same body is served on every later call.
        cloud.put(apiName, new MockResponse().setBody(JSON.toJSONString(body)));
    }

    /**
     * The body has success false with the given code and message, and the HTTP status stays 200.
     */
    public void fail(String apiName, String errorCode, String errorMsg) {
        cloud.put(apiName, new MockResponse().setBody("{\"success\":false,\"errorCode\":\"" + errorCode
                + "\",\"errorMsg\":\"" + errorMsg + "\"}"));
    }

    /**
     * The last request the cloud received for the api or path, or null.
     */
    public RecordedRequest request(String apiName) {
        synchronized (received) {
            // Searches from the newest, so repeated calls give the latest one.
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).getRequestUrl().encodedPath().equals("/" + apiName)) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The post data of the last call to the api.
     */
    public JSONObject sent(String apiName) {
        RecordedRequest request = request(apiName);
        if (request == null) {
            throw new AssertionError("the cloud received no " + apiName);
        }
        // Reads a clone, because readUtf8 consumes the buffer and a second sent() would then see
        // nothing.
        return JSON.parseObject(request.getBody().clone().readUtf8());
    }

    /**
     * Loads the lock service as the host does: the class that its annotation names the service of,
     * made by reflection (it is package-private) and started with init.
     */
    public static ITuyaLockManager loadLockManager() throws Exception {
        Class<?> type = Class.forName("com.tuya.smart.optimus.lock.api.TuyaLockManager");
        Class<?> service = type.getAnnotation(TuyaOptimusService.class).value();
        Constructor<?> constructor = type.getDeclaredConstructor();
        // The constructor is package-private.
        constructor.setAccessible(true);
        AbstractOptimusManager manager = (AbstractOptimusManager) constructor.newInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // Throws ClassCastException if the instance does not implement the annotated service.
        return (ITuyaLockManager) service.cast(manager);
    }

    /**
     * Runs the main looper until the condition holds; fails after five seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idle first, so callbacks already posted to the main looper run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within five seconds");
            }
            try {
                // The cloud runs on other threads, so this waits briefly before idling again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Records the first answer of any of the host's callback kinds.
     */
    public static class Answer<T> implements ITuyaResultCallback<T>, ITuyaDataCallback<T>, IResultCallback {
        /**
         * Volatile, because callbacks may arrive on other threads while waitFor reads these
         * fields.
         */
        public volatile boolean done;
        public volatile T value;
        public volatile String errorCode;
        public volatile String errorMessage;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onSuccess() {
            // value stays null for callbacks without a result.
            done = true;
        }

        @Override
        public void onError(String code, String message) {
            errorCode = code;
            errorMessage = message;
            done = true;
        }

        public Answer<T> await() {
            waitFor(() -> done);
            return this;
        }
    }
}
