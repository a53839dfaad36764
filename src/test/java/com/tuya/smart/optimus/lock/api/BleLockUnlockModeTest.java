/*
 * Drives the Bluetooth lock handle's unlock-mode operations against the LockTestSupport host. Each
 * test answers cloud apis, calls the handle, and may feed device reports. It then checks three
 * things: the dp payloads published to the device, the responses the unlock-mode listener
 * receives, and the post data the cloud got. setUp registers the listener that fills heard and
 * heardUserIds, so responses are read by position in arrival order. Publications, listener calls
 * and follow-up cloud requests arrive asynchronously, so checks first pump the main looper through
 * waitFor, published or heard.
 */
package com.tuya.smart.optimus.lock.api;

import static com.tuya.smart.optimus.lock.api.LockTestSupport.DEV_ID;
import static com.tuya.smart.optimus.lock.api.LockTestSupport.dp;
import static com.tuya.smart.optimus.lock.api.LockTestSupport.waitFor;
import static com.tuya.smart.optimus.lock.api.TuyaBleLockDevice.PERMANENT_TIME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.optimus.lock.api.LockTestSupport.Answer;
import com.tuya.smart.optimus.lock.api.bean.UnlockModeResponse;
import com.tuya.smart.sdk.optimus.lock.bean.ble.BLELockUser;
import com.tuya.smart.sdk.optimus.lock.bean.ble.UnlockMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Bluetooth lock handle's unlock modes: commands published to the lock, its reports, the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockUnlockModeTest {
    /**
     * setUp answers this api with "5", and addUnlockMode writes that value into the user's
     * lockUserId. When the api fails, the add is heard with status -4.
     */
    private static final String LOCK_ID = "tuya.m.device.member.lockid";
    private static final String SET_HIJACK = "tuya.m.scale.hijacking.add.config";

    private LockTestSupport host;
    private ITuyaBleLock lock;
    /**
     * Filled in arrival order by the listener set in setUp; heardUserIds holds the userId of the
     * same call at the same index.
     */
    private final List<UnlockModeResponse> heard = new ArrayList<>();
    private final List<String> heardUserIds = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        host = LockTestSupport.start();
        lock = new TuyaLockManager().getBleLock(DEV_ID);
        lock.setUnlockModeListener((devId, userId, response) -> {
            heardUserIds.add(userId);
            heard.add(response);
        });
        // These are only defaults: the host keeps one response per api name, so a later answer in
        // a test replaces them, as the distributed sync in the list test does.
        host.answer(LOCK_ID, "5");
        host.answer("tuya.m.device.opmode.sync.rise", JSON.parseObject("{'distributed':false}"));
        host.answer(SET_HIJACK, true);
        host.answer("tuya.m.scale.hijacking.remove.config", true);
    }

    @After
    public void tearDown() throws IOException {
        host.close();
    }

    private static BLELockUser user() {
        BLELockUser user = new BLELockUser();
        user.userId = "u1";
        user.userType = 10;
        return user;
    }

    /**
     * A mode owned by u1 with lock user id 5 whose opmode is the dp id of its type, for example
     * "5" for unlock_card.
     */
    private static UnlockMode mode(String type, String unlockId, int unlockAttr) {
        UnlockMode mode = new UnlockMode();
        mode.unlockModeId = "m1";
        mode.userId = "u1";
        mode.lockUserId = 5;
        mode.unlockType = type;
        mode.opmode = dp(type);
        mode.unlockId = unlockId;
        mode.unlockAttr = unlockAttr;
        return mode;
    }

    /**
     * The lock reports on the dp of the code.
     */
    private static void report(String code, String value) {
        // The JSON is built by concatenation with no escaping, so report("unlock_method_create",
        // v) sends {"17":"v"} exactly as v is written.
        TuyaHomeSdk.reportDps(DEV_ID, "{\"" + dp(code) + "\":\"" + value + "\"}");
    }

    /**
     * Waits for at least count publications but returns the whole list, so comparing it with a
     * one-element list also proves nothing extra was published.
     */
    private List<String> published(int count) {
        waitFor(() -> TuyaHomeSdk.getPublished(DEV_ID).size() >= count);
        return TuyaHomeSdk.getPublished(DEV_ID);
    }

    /**
     * One-based: heard(2) waits for a second response and returns that one, even if later ones
     * have arrived.
     */
    private UnlockModeResponse heard(int count) {
        waitFor(() -> heard.size() >= count);
        return heard.get(count - 1);
    }

    private static String summary(UnlockModeResponse r) {
        return r.unlockMethod + " " + r.unlockType + " " + r.stage + "/" + r.status + " failed " + r.failedStage + " " + r.success;
    }

    @Test
    public void unlockModesAreSyncedAndListedWithCodes() {
        // Replaces the default sync answer so that listing makes the handle publish the returned
        // ins on the returned dp, checked below as {"17":"0a0b"}.
        host.answer("tuya.m.device.opmode.sync.rise", JSON.parseObject("{'distributed':true,'dpId':'"
                + dp("unlock_method_create") + "','ins':'0a0b'}"));
        host.answer("tuya.m.device.member.opmode.list", JSON.parseArray("[{'unlockModeId':'m1','opmode':'" + dp("unlock_card") + "'}]"));
        Answer<ArrayList<UnlockMode>> list = new Answer<>();
        lock.getUnlockModeList("unlock_card", list);
        assertEquals("unlock_card", list.await().value.get(0).unlockType);
        assertEquals(dp("unlock_card"), host.sent("tuya.m.device.member.opmode.list").getString("opmode"));
        assertEquals("[\"" + dp("unlock_card") + "\"]", host.sent("tuya.m.device.opmode.sync.rise").getString("dpIds"));
        assertEquals(Collections.singletonList("{\"" + dp("unlock_method_create") + "\":\"0a0b\"}"), published(1));

        Answer<ArrayList<UnlockMode>> missing = new Answer<>();
        // unlock_eye has no dp in the test schema, and the handle answers error code -2.
        lock.getUnlockModeList("unlock_eye", missing);
        assertEquals("-2", missing.errorCode);
    }

    @Test
    public void addedUnlockModeIsEnteredOnTheLockThenAddedInTheCloud() {
        host.answer("tuya.m.device.member.opmode.add", JSON.parseObject("{'opModeId':77}"));
        BLELockUser user = user();
        // The create command is published before any report arrives, and the lock user id "5" from
        // the cloud is already written into the caller's user.
        lock.addUnlockMode("unlock_fingerprint", user, "Thumb", null, 0, true);
        assertEquals("{\"" + dp("unlock_method_create") + "\":\"03000105FF" + PERMANENT_TIME + "000101\"}", published(1).get(0));
        assertEquals(5, user.lockUserId);

        // The first report is heard at 0/0 and the second at 253/1 with failed stage 2, both
        // without success. Only the third gives success, carrying the opModeId 77 that the cloud
        // answered to the add request.
        report("unlock_method_create", "03000100020100");
        assertEquals("unlock_method_create unlock_fingerprint 0/0 failed 0 false", summary(heard(1)));
        report("unlock_method_create", "03fd0100020201");
        assertEquals("unlock_method_create unlock_fingerprint 253/1 failed 2 false", summary(heard(2)));
        report("unlock_method_create", "03ff01000203ff");
        UnlockModeResponse added = heard(3);
        assertEquals("unlock_method_create unlock_fingerprint 255/255 failed 0 true 77",
                summary(added) + " " + added.unlockModeId);
        assertEquals("u1", heardUserIds.get(2));
        // The cloud add carries unlockId "1-02": the fingerprint dp id joined to a two-digit
        // number.
        assertEquals(JSON.parseObject("{'devId':'" + DEV_ID + "','unlockId':'" + dp("unlock_fingerprint")
                + "-02','userId':'u1','unlockName':'Thumb'}"), host.sent("tuya.m.device.member.opmode.add"));
        // The hijack config request may still be in flight when the success is heard, so the test
        // waits for it before reading it.
        waitFor(() -> host.request(SET_HIJACK) != null);
        JSONObject hijack = host.sent(SET_HIJACK);
        assertEquals(Arrays.asList(dp("unlock_fingerprint"), dp("unlock_fingerprint") + "-02"),
                Arrays.asList(hijack.getString("dpId"), hijack.getString("dpValue")));
    }

    @Test
    public void addingAnUnlockModeFailsToTheListener() {
        // Each failure comes through the listener at stage 253 with failed stage -1 instead of
        // being thrown. Offline gives -3, and the command is still published first. A failing lock
        // id request gives -4, and a schema without the create dp gives -2.
        host.device.isOnline = false;
        lock.addUnlockMode("unlock_password", user(), "Code", "1234", 0, false);
        assertEquals("{\"" + dp("unlock_method_create") + "\":\"01000105FF" + PERMANENT_TIME + "000401020304\"}", published(1).get(0));
        assertEquals("unlock_method_create unlock_password 253/-3 failed -1 false", summary(heard(1)));

        host.fail(LOCK_ID, "NO_USER", "no lock user id");
        lock.addUnlockMode("unlock_card", user(), "Card", null, 0, false);
        assertEquals("unlock_method_create unlock_card 253/-4 failed -1 false", summary(heard(2)));

        host.device.productBean.schemaInfo.schemaMap.remove(dp("unlock_method_create"));
        lock.addUnlockMode("unlock_card", user(), "Card", null, 0, false);
        assertEquals("unlock_method_create unlock_card 253/-2 failed -1 false", summary(heard(3)));

        // A handle on which no unlock mode listener was set throws IllegalArgumentException
        // instead of reporting.
        ITuyaBleLock unheard = new TuyaLockManager().getBleLock(DEV_ID);
        assertThrows(IllegalArgumentException.class, () -> unheard.addUnlockMode("unlock_card", user(), "Card", null, 0, false));
    }

    @Test
    public void fingerprintEntryIsCancelledOnTheLock() {
        BLELockUser user = user();
        user.lockUserId = 5;
        user.userType = 0;
        lock.cancelFingerprintUnlockMode(user);
        assertEquals("{\"" + dp("unlock_method_create") + "\":\"03fe0005FF" + PERMANENT_TIME + "000101\"}", published(1).get(0));
    }

    @Test
    public void deletedUnlockModeIsRemovedInTheCloudWhenTheLockConfirms() {
        host.answer("tuya.m.device.member.opmode.remove", true);
        // A report without success is heard with status -7. Only after the successful report does
        // the test read the cloud remove, which carries mode id m1 and user u1.
        lock.deleteUnlockMode(mode("unlock_card", "3", 0));
        assertEquals("{\"" + dp("unlock_method_delete") + "\":\"020000050301\"}", published(1).get(0));
        report("unlock_method_delete", "02000100030001");
        assertEquals("unlock_method_delete unlock_card 253/-7 failed 0 false", summary(heard(1)));

        report("unlock_method_delete", "02ff01000300ff");
        assertEquals("unlock_method_delete unlock_card 255/255 failed 0 true", summary(heard(2)));
        assertEquals("u1", heardUserIds.get(1));
        JSONObject removed = host.sent("tuya.m.device.member.opmode.remove");
        assertEquals(Arrays.asList("m1", "u1"), Arrays.asList(removed.getString("opmodeId"), removed.getString("userId")));
    }

    @Test
    public void passwordUnlockModeIsRewrittenInPlaceAndUpdatedWhenTheLockConfirms() {
        host.answer("tuya.m.device.member.opmode.update", true);
        // The new password "987" appears in the published modify command. Because the last
        // argument is true, a hijack config is requested with the two-digit value "2-04".
        UnlockMode mode = mode("unlock_password", "4", 0);
        mode.userType = 10;
        lock.updatePasswordUnlockMode(mode, "Code", "987", 3, true);
        assertEquals("{\"" + dp("unlock_method_modify") + "\":\"0100010504" + PERMANENT_TIME + "0303090807\"}", published(1).get(0));

        report("unlock_method_modify", "01ff01000400ff");
        assertEquals("unlock_method_modify unlock_password 255/255 failed 0 true", summary(heard(1)));
        assertEquals("u1", heardUserIds.get(0));
        JSONObject updated = host.sent("tuya.m.device.member.opmode.update");
        assertEquals(Arrays.asList("m1", "u1", "Code"),
                Arrays.asList(updated.getString("opmodeId"), updated.getString("userId"), updated.getString("unlockName")));
        waitFor(() -> host.request(SET_HIJACK) != null);
        assertEquals(dp("unlock_password") + "-04", host.sent(SET_HIJACK).getString("dpValue"));
    }

    @Test
    public void unlockModeNameAndHijackFlagAreUpdatedInTheCloud() {
        host.answer("tuya.m.device.member.opmode.update", true);
        // No device report is fed here. Updating only the server info is heard as a modify
        // success, and it writes the new name and a cleared unlockAttr back into the caller's
        // mode.
        UnlockMode mode = mode("unlock_card", "3", 1);
        lock.updateUnlockModeServerInfo(mode, "Blue card", false);
        assertEquals("unlock_method_modify unlock_card 255/255 failed 0 true", summary(heard(1)));
        assertEquals(Arrays.asList("Blue card", 0), Arrays.asList(mode.unlockName, mode.unlockAttr));
        assertEquals("Blue card", host.sent("tuya.m.device.member.opmode.update").getString("unlockName"));
        // Passing false removes the hijack config, whose value joins the card dp id and the unlock
        // id as given, "5-3", without padding.
        waitFor(() -> host.request("tuya.m.scale.hijacking.remove.config") != null);
        assertEquals(dp("unlock_card") + "-3", host.sent("tuya.m.scale.hijacking.remove.config").getString("dpValue"));
    }
}
