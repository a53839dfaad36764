/*
 * Tests the Bluetooth lock handle's link state, member lookups and edits, record queries, dynamic
 * password and direct device calls. Each test runs against a fresh LockTestSupport host that
 * answers named cloud APIs and records request bodies. Assertions read those recorded bodies, the
 * dps published for the device, and Answer objects that block until a callback arrives. Cloud
 * member payloads are built by the user helper, and the times helper flattens a returned member
 * into one line so that time conversion and unlock code mapping can be checked together.
 */
package com.tuya.smart.optimus.lock.api;

import static com.tuya.smart.optimus.lock.api.LockTestSupport.DEV_ID;
import static com.tuya.smart.optimus.lock.api.LockTestSupport.dp;
import static com.tuya.smart.optimus.lock.api.TuyaBleLockDevice.PERMANENT_TIME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.optimus.lock.api.LockTestSupport.Answer;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.sdk.optimus.lock.bean.ble.BLELockUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The Bluetooth lock handle's link, members, records and device calls.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockTest {

    private LockTestSupport host;
    private ITuyaBleLock lock;

    @Before
    public void setUp() throws IOException {
        host = LockTestSupport.start();
        lock = new TuyaLockManager().getBleLock(DEV_ID);
    }

    @After
    public void tearDown() throws IOException {
        host.close();
    }

    private static String user(String id, String timeSet) {
        // Each member lists unlock_card's dp id plus 99. The expected supportUnlockTypes hold only
        // unlock_card, so a dp id with no code in the schema is dropped.
        return "{'userId':'" + id + "','userTimeSet':'" + timeSet + "','supportOpenType':[" + dp("unlock_card") + ",99]}";
    }

    private static String times(BLELockUser user) {
        // Puts the id, the millisecond times, the permanent flag and the mapped unlock codes on
        // one line for comparison.
        return user.userId + " " + user.effectiveTimestamp + "-" + user.invalidTimestamp + " " + user.permanent + " " + user.supportUnlockTypes;
    }

    @Test
    public void connectLinksTheLockAndOnlineFollowsTheDevice() {
        boolean[] heard = new boolean[1];
        assertFalse(lock.isBLEConnected());
        // The listener is checked right after connect with no waiting, so connect reports true
        // synchronously here.
        lock.connect(online -> heard[0] = online);
        assertTrue(heard[0]);
        assertTrue(lock.isBLEConnected());
        assertTrue(lock.isOnline());
        // isOnline is read from the device on every call, so changing the device's flag changes
        // the answer at once. A device id the host does not know reads as offline.
        host.device.isOnline = false;
        assertFalse(lock.isOnline());
        assertFalse(new TuyaLockManager().getBleLock("unknown").isOnline());
    }

    @Test
    public void membersComeWithMillisecondTimesAndUnlockCodes() {
        // The time set starts with 5f5e1000 and 5f5e1e10, which are 1600000000 and 1600003600
        // seconds in hex. They come back as the millisecond timestamps asserted below, and the
        // member is not permanent.
        host.answer("tuya.m.device.member.detail", JSON.parseObject(user("u1", "5f5e10005f5e1e10" + "0".repeat(18))));
        // Members given PERMANENT_TIME come back with permanent true and the fixed span
        // 942031826000 to 3319401875000 milliseconds.
        host.answer("tuya.m.device.member.get", JSON.parseObject(user("me", PERMANENT_TIME)));
        host.answer("tuya.m.device.member.list", JSON.parseArray("[" + user("h1", PERMANENT_TIME) + "]"));
        host.answer("tuya.m.device.member.panel.list", JSON.parseArray("[" + user("p1", PERMANENT_TIME) + "]"));
        Answer<BLELockUser> one = new Answer<>();
        Answer<BLELockUser> current = new Answer<>();
        Answer<List<BLELockUser>> home = new Answer<>();
        Answer<List<BLELockUser>> onLock = new Answer<>();
        // All four lookups start before any of them is awaited, and each one has its own API
        // answer.
        lock.getUser("u1", one);
        lock.getCurrentUser(current);
        lock.getHomeUsers(home);
        lock.getLockUsers(onLock);

        assertEquals("u1 1600000000000-1600003600000 false [unlock_card]", times(one.await().value));
        assertEquals("u1", host.sent("tuya.m.device.member.detail").getString("userId"));
        assertEquals("me 942031826000-3319401875000 true [unlock_card]", times(current.await().value));
        assertEquals("h1 942031826000-3319401875000 true [unlock_card]", times(home.await().value.get(0)));
        assertEquals("p1 942031826000-3319401875000 true [unlock_card]", times(onLock.await().value.get(0)));
    }

    @Test
    public void permanentMemberIsAddedWithTypeTen() {
        host.answer("tuya.m.device.member.add", true);
        Answer<Boolean> added = new Answer<>();
        // With no avatar file, the request carries an empty avatar. This permanent member is sent
        // with timeType '10', PERMANENT_TIME and the unlock_ble dp as opmode.
        lock.addLockUser("Ann", true, true, 0, 0, null, added);
        assertEquals(true, added.await().value);
        assertEquals(JSON.parseObject("{'devId':'" + DEV_ID + "','userName':'Ann','opmode':'" + dp("unlock_ble")
                + "','avatar':'','timeType':'10','timeset':'" + PERMANENT_TIME + "'}"), host.sent("tuya.m.device.member.add"));
    }

    @Test
    public void timedMemberIsUpdatedWithHexTimesAndTheUploadedAvatar() throws IOException {
        File avatar = File.createTempFile("avatar", ".png");
        avatar.deleteOnExit();
        // The signing answer points the upload at the host's own "upload" path, so the file
        // transfer is also recorded as a request.
        host.answer("tuya.m.storage.upload.sign", JSON.parseObject("{'url':'" + host.server.url("/upload")
                + "','headers':{'Content-Type':'image/png'},'cloudKey':'avatars/k2'}"));
        host.answer("upload", "");
        host.answer("tuya.m.device.member.update", true);
        Answer<Boolean> updated = new Answer<>();
        lock.updateLockUser("u1", false, "Ann B", false, 1600000000000L, 1600003600000L, avatar, updated);
        assertEquals(true, updated.await().value);
        // The file is sent with PUT to the signed url. The upload name starts with the member id,
        // and the returned cloudKey becomes the member's avatar.
        assertEquals("PUT", host.request("upload").getMethod());
        assertTrue(host.sent("tuya.m.storage.upload.sign").getString("uploadFileName").startsWith("u1"));
        // This timed member is sent with timesetType '20' and its millisecond times written as the
        // same hex seconds used in the member detail test.
        assertEquals(JSON.parseObject("{'devId':'" + DEV_ID + "','userId':'u1','userName':'Ann B','opmode':'','avatar':'avatars/k2',"
                + "'timesetType':'20','timeset':'5f5e10005f5e1e10" + "0".repeat(18) + "'}"), host.sent("tuya.m.device.member.update"));
    }

    @Test
    public void deletedMemberLosesAllUnlockModesOnTheLockOnlyAfterTheCloud() {
        BLELockUser user = new BLELockUser();
        user.userId = "u1";
        user.lockUserId = 5;
        user.userType = 10;
        // When the cloud refuses, its error code and message reach the callback unchanged and
        // nothing is published, so the lock is not changed.
        host.fail("tuya.m.device.member.remove", "NO_MEMBER", "no such member");
        Answer<Boolean> refused = new Answer<>();
        lock.deleteLockUser(user, refused);
        assertEquals(Arrays.asList("NO_MEMBER", "no such member"), Arrays.asList(refused.await().errorCode, refused.errorMessage));
        assertTrue(TuyaHomeSdk.getPublished(DEV_ID).isEmpty());

        host.answer("tuya.m.device.member.remove", true);
        Answer<Boolean> deleted = new Answer<>();
        lock.deleteLockUser(user, deleted);
        assertEquals(true, deleted.await().value);
        assertEquals("u1", host.sent("tuya.m.device.member.remove").getString("userId"));
        // Only after the cloud removal succeeds is a single unlock_method_delete dp published for
        // the member.
        assertEquals(Collections.singletonList("{\"" + dp("unlock_method_delete") + "\":\"00000105FF00\"}"), TuyaHomeSdk.getPublished(DEV_ID));
    }

    @Test
    public void recordsAskForTheDpsOfTheirCodesAndGetCodes() {
        // The record arrives keyed by dp ids and is returned with unlockType, dpCodeMap and
        // unlockRelation all expressed in dp codes.
        host.answer("m.smart.scale.history.get.list", JSON.parseObject("{'datas':[{'userId':'u1','dpId':'" + dp("unlock_card")
                + "','dpData':{'" + dp("unlock_card") + "':'7'}}]}"));
        host.answer("tuya.m.scale.history.list", JSON.parseObject("{'datas':[{'dpId':'" + dp("doorbell") + "'}]}"));
        host.answer("tuya.m.scale.history.get.hijacking", JSON.parseObject("{'datas':[{'dpId':'" + dp("hijack") + "'}]}"));
        Answer<Record> unlocks = new Answer<>();
        Answer<Record> alarms = new Answer<>();
        Answer<Record> hijacks = new Answer<>();
        lock.getUnlockRecords(0, 10, unlocks);
        lock.getAlarmRecords(0, 10, alarms);
        lock.getHijackRecords(0, 10, hijacks);

        Record.DataBean unlock = unlocks.await().value.datas.get(0);
        assertEquals(Arrays.asList("unlock_card", "{unlock_card=7}", "UnlockRelation{unlockType=unlock_card, passwordNumber=7}"),
                Arrays.asList(unlock.unlockType, String.valueOf(unlock.dpCodeMap), String.valueOf(unlock.unlockRelation)));
        // The schema has every unlock code but unlock_eye, unlock_hand and unlock_finger_vein.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9")), dpIds("m.smart.scale.history.get.list"));
        assertEquals("doorbell", alarms.await().value.datas.get(0).unlockType);
        // Alarm records ask for exactly the alarm_lock and doorbell dps, through the general
        // history endpoint.
        assertEquals(new HashSet<>(Arrays.asList(dp("alarm_lock"), dp("doorbell"))), dpIds("tuya.m.scale.history.list"));
        assertEquals("hijack", hijacks.await().value.datas.get(0).unlockType);
        assertEquals("[" + dp("hijack") + "]", host.sent("tuya.m.scale.history.get.hijacking").getString("dpIds"));

        Answer<Record> chosen = new Answer<>();
        // getRecords sends the chosen codes' dp ids, and the page and page size are sent as offset
        // and limit.
        lock.getRecords(Collections.singletonList("unlock_face"), 2, 20, chosen);
        chosen.await();
        JSONObject sent = host.sent("tuya.m.scale.history.list");
        assertEquals(Arrays.asList("[" + dp("unlock_face") + "]", 2, 20),
                Arrays.asList(sent.getString("dpIds"), sent.getIntValue("offset"), sent.getIntValue("limit")));
    }

    private HashSet<String> dpIds(String apiName) {
        // dpIds is the text of a list such as "[1, 2]"; the brackets are cut off and it is split
        // on ", " to give a set whose order does not matter.
        String dpIds = host.sent(apiName).getString("dpIds");
        return new HashSet<>(Arrays.asList(dpIds.substring(1, dpIds.length() - 1).split(", ")));
    }

    @Test
    public void dynamicPasswordComesFromTheCloud() {
        // The password text from the cloud reaches the callback unchanged, and the request carries
        // the device id.
        host.answer("tuya.m.device.lock.dynapwd.get", JSON.parseObject("{'dynamicPassword':'561203'}"));
        Answer<String> password = new Answer<>();
        lock.getDynamicPassword(password);
        assertEquals("561203", password.await().value);
        assertEquals(DEV_ID, host.sent("tuya.m.device.lock.dynapwd.get").getString("devId"));
    }

    @Test
    public void lockAndUnlockPublishTheirDps() {
        lock.lock();
        // The argument comes after "01" as two hex digits, so "7" is sent as 07 and "1a" is sent
        // unchanged.
        lock.unlock("7");
        lock.unlock("1a");
        assertEquals(Arrays.asList("{\"" + dp("manual_lock") + "\":true}", "{\"" + dp("bluetooth_unlock") + "\":\"0107\"}",
                "{\"" + dp("bluetooth_unlock") + "\":\"011a\"}"), TuyaHomeSdk.getPublished(DEV_ID));
        // An empty argument and a three-character argument are both rejected before anything else
        // is published.
        assertThrows(IllegalArgumentException.class, () -> lock.unlock(""));
        assertThrows(IllegalArgumentException.class, () -> lock.unlock("123"));
    }

    @Test
    public void deviceCallsReachTheDevice() throws IOException {
        Answer<Void> published = new Answer<>();
        // A command map and a raw dp text each cause one publish, and both callbacks finish
        // without an error code.
        lock.publishCommands(Collections.singletonMap(dp("manual_lock"), false), published);
        published.await();
        Answer<Void> withMode = new Answer<>();
        lock.publishDps("{\"" + dp("manual_lock") + "\":true}", null, withMode);
        withMode.await();
        assertEquals(Arrays.asList(null, null), Arrays.asList(published.errorCode, withMode.errorCode));
        assertEquals(2, TuyaHomeSdk.getPublished(DEV_ID).size());

        Answer<Void> icon = new Answer<>();
        // The icon update fails, and the test checks only the error message it reports.
        lock.updateIcon(File.createTempFile("icon", ".png"), icon);
        assertEquals("not supported by the stand-in", icon.await().errorMessage);
    }
}
