/*
 * Exercises the Wi-Fi lock handle against the LockTestSupport host. Each test answers the cloud
 * apis it needs, calls one handle method with an Answer callback, and waits for it. It then checks
 * the callback value and the post data the cloud received. Dp ids come from the schema
 * LockTestSupport builds, so dp(code) is the code's position plus one: "1" for unlock_fingerprint
 * and "5" for unlock_card. The remote unlock listener and the refused calls are checked without
 * waiting, because their answers are already there when the call returns.
 */
package com.tuya.smart.optimus.lock.api;

import static com.tuya.smart.optimus.lock.api.LockTestSupport.DEV_ID;
import static com.tuya.smart.optimus.lock.api.LockTestSupport.dp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.optimus.lock.api.LockTestSupport.Answer;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.lock.api.bean.TempPassword;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;

import okhttp3.mockwebserver.MockResponse;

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

@RunWith(RobolectricTestRunner.class)
public class TuyaWifiLockDeviceTest {
    /**
     * USER_UPDATE serves both the member update and the family unlock mode update.
     */
    private static final String USER_ADD = "tuya.m.scale.history.user.add";
    private static final String USER_UPDATE = "tuya.m.scale.history.user.update";
    private static final String USER_DELETE = "m.smart.scale.history.user.delete";
    private static final String HISTORY = "m.smart.scale.history.get.list";
    private static final String TEMP_CREATE = "tuya.m.device.lock.temppwd.create";

    private LockTestSupport host;
    private ITuyaWifiLock lock;

    @Before
    public void setUp() throws IOException {
        host = LockTestSupport.start();
        lock = new TuyaLockManager().getWifiLock(DEV_ID);
    }

    @After
    public void tearDown() throws IOException {
        host.close();
    }

    private static UnlockRelation relation(String type, int number) {
        UnlockRelation relation = new UnlockRelation();
        relation.unlockType = type;
        relation.passwordNumber = number;
        return relation;
    }

    /**
     * These apis carry their parameters as a JSON string under "query", so that string is parsed a
     * second time.
     */
    private JSONObject query(String apiName) {
        return JSON.parseObject(host.sent(apiName).getString("query"));
    }

    @Test
    public void remoteUnlockRequestIsHeardAndReplied() {
        String[] heard = new String[1];
        lock.setRemoteUnlockListener((devId, value) -> heard[0] = devId + ":" + value);
        // The report value is a number, and the listener's result is asserted right after, without
        // pumping the looper.
        TuyaHomeSdk.reportDps(DEV_ID, "{\"" + dp("unlock_request") + "\":7}");
        assertEquals(DEV_ID + ":7", heard[0]);

        Answer<Boolean> reply = new Answer<>();
        lock.replyRemoteUnlock(true, reply);
        assertEquals(true, reply.await().value);
        // Replying publishes only the reply dp, {"11":true}.
        assertEquals(Collections.singletonList("{\"" + dp("reply_unlock_request") + "\":true}"), TuyaHomeSdk.getPublished(DEV_ID));
    }

    @Test
    public void hijackingConfigIsSetAndRemovedByDpIdAndNumber() {
        host.answer("tuya.m.scale.hijacking.add.config", true);
        host.answer("tuya.m.scale.hijacking.remove.config", true);
        Answer<Boolean> set = new Answer<>();
        // A relation is sent as its type's dp id and its number, so fingerprint 3 becomes dpId "1"
        // and dpValue "3".
        lock.setHijackingConfig(relation("unlock_fingerprint", 3), set);
        assertEquals(true, set.await().value);
        JSONObject sent = host.sent("tuya.m.scale.hijacking.add.config");
        assertEquals(Arrays.asList(DEV_ID, dp("unlock_fingerprint"), "3"),
                Arrays.asList(sent.getString("devId"), sent.getString("dpId"), sent.getString("dpValue")));

        Answer<Boolean> removed = new Answer<>();
        lock.removeHijackingConfig(relation("unlock_card", 4), removed);
        assertEquals(true, removed.await().value);
        sent = host.sent("tuya.m.scale.hijacking.remove.config");
        assertEquals(Arrays.asList(dp("unlock_card"), "4"), Arrays.asList(sent.getString("dpId"), sent.getString("dpValue")));
    }

    @Test
    public void membersAreListedWithTheirUnlockRelations() {
        // Relations arrive as "dp-number" strings, "1-2" and "5-7", and are split back into types
        // and numbers.
        host.answer("tuya.m.scale.history.door.user.list", JSON.parseObject("{'users':[{'userId':'u1','userName':'Ann',"
                + "'userType':10,'unlockRelations':['" + dp("unlock_fingerprint") + "-2','" + dp("unlock_card") + "-7']}]}"));
        Answer<List<WifiLockUser>> users = new Answer<>();
        lock.getLockUsers(users);
        WifiLockUser ann = users.await().value.get(0);
        assertEquals(Arrays.asList("u1", "Ann", 10), Arrays.asList(ann.userId, ann.userName, ann.userType));
        assertEquals("[UnlockRelation{unlockType=unlock_fingerprint, passwordNumber=2}, "
                + "UnlockRelation{unlockType=unlock_card, passwordNumber=7}]", ann.unlockRelations.toString());
    }

    @Test
    public void addedMemberGetsTheUploadedAvatarKey() throws IOException {
        File avatar = File.createTempFile("avatar", ".png");
        avatar.deleteOnExit();
        // The signed upload address points at the mock server's /upload path, so the file's PUT is
        // recorded there under "upload".
        host.answer("tuya.m.storage.upload.sign", JSON.parseObject("{'url':'" + host.server.url("/upload")
                + "','headers':{'Content-Type':'image/png'},'cloudKey':'avatars/k1'}"));
        host.answer("upload", "");
        host.answer(USER_ADD, JSON.parseObject("{'userId':'u9'}"));
        Answer<String> added = new Answer<>();
        lock.addLockUser("Bob", avatar, Collections.singletonList(relation("unlock_password", 4)), added);
        assertEquals("u9", added.await().value);
        assertEquals("PUT", host.request("upload").getMethod());
        assertTrue(host.sent("tuya.m.storage.upload.sign").getString("uploadFileName").startsWith("Bob"));
        // The member is added with the upload's cloudKey as avatar and relations encoded the same
        // way, "2-4".
        assertEquals(JSON.parseObject("{'devId':'" + DEV_ID + "','userName':'Bob','avatar':'avatars/k1','unlockRelations':['"
                + dp("unlock_password") + "-4']}"), query(USER_ADD));

        // The storage server refuses the file: the member is not added with a key to nothing.
        host.cloud.put("upload", new MockResponse().setResponseCode(403));
        // The refusal reaches the callback with the storage server's HTTP status as its error
        // code. The last USER_ADD still names Bob, so no add was sent for Cid.
        Answer<String> refused = new Answer<>();
        lock.addLockUser("Cid", avatar, Collections.singletonList(relation("unlock_password", 5)), refused);
        assertEquals("403", refused.await().errorCode);
        assertEquals("Bob", query(USER_ADD).getString("userName"));
    }

    @Test
    public void memberIsUpdatedAndDeleted() {
        host.answer(USER_UPDATE, true);
        host.answer(USER_DELETE, true);
        Answer<Boolean> updated = new Answer<>();
        // A null avatar is sent as an empty string, and the relation is encoded as "6-1".
        lock.updateLockUser("u1", "Ann B", null, Collections.singletonList(relation("unlock_face", 1)), updated);
        assertEquals(true, updated.await().value);
        assertEquals(JSON.parseObject("{'devId':'" + DEV_ID + "','userId':'u1','userName':'Ann B','avatar':'',"
                + "'unlockRelations':['" + dp("unlock_face") + "-1']}"), query(USER_UPDATE));

        Answer<Boolean> family = new Answer<>();
        // The family update carries only the user and its relations, with no name or avatar,
        // through the same update api.
        lock.updateFamilyUserUnlockMode("u1", Collections.singletonList(relation("unlock_card", 2)), family);
        assertEquals(true, family.await().value);
        assertEquals(JSON.parseObject("{'devId':'" + DEV_ID + "','userId':'u1','unlockRelations':['" + dp("unlock_card") + "-2']}"),
                query(USER_UPDATE));

        Answer<Boolean> deleted = new Answer<>();
        lock.deleteLockUser("u1", deleted);
        assertEquals(true, deleted.await().value);
        assertEquals("u1", host.sent(USER_DELETE).getString("userId"));
    }

    @Test
    public void tempPasswordsAreListedInMilliseconds() {
        // The cloud gives times in seconds and the handle multiplies them by 1000, so 1700000000
        // becomes 1700000000000.
        host.answer("tuya.m.device.lock.temppwd.list", JSON.parseArray("[{'id':3,'name':'guest','status':3,"
                + "'effectiveTime':1700000000,'invalidTime':1700086400,'createTime':1699990000}]"));
        Answer<List<TempPassword>> list = new Answer<>();
        lock.getTempPasswords(list);
        TempPassword guest = list.await().value.get(0);
        assertEquals(Arrays.asList(3, "guest", 3), Arrays.asList(guest.id, guest.name, guest.status));
        assertEquals(Arrays.asList(1700000000000L, 1700086400000L, 1699990000000L),
                Arrays.asList(guest.effectiveTime, guest.invalidTime, guest.createTime));
    }

    @Test
    public void tempPasswordIsCreatedAndDeleted() {
        host.answer(TEMP_CREATE, true);
        host.answer("tuya.m.device.lock.temppwd.del", true);
        Answer<Boolean> created = new Answer<>();
        // Builder times are in milliseconds and are sent as whole seconds: 1700000000999 becomes
        // '1700000000', dropping the 999. The unset phone and country code go as empty strings,
        // and availTime goes as '0'.
        lock.createTempPassword(new TempPasswordBuilder().name("guest").password("1234567")
                .effectiveTime(1700000000999L).invalidTime(1700086400000L), created);
        assertEquals(true, created.await().value);
        assertEquals(JSON.parseObject("{'devId':'" + DEV_ID + "','password':'1234567','phone':'','countryCode':'','availTime':'0',"
                + "'name':'guest','effectiveTime':'1700000000','invalidTime':'1700086400'}"), host.sent(TEMP_CREATE));

        Answer<Boolean> deleted = new Answer<>();
        lock.deleteTempPassword(3, deleted);
        assertEquals(true, deleted.await().value);
        assertEquals(3, host.sent("tuya.m.device.lock.temppwd.del").getIntValue("id"));
    }

    @Test
    public void unlockRecordsAskForTheUnlockDpsAndGetCodes() {
        // dpData keyed by dp id "5" is mapped to its code. This gives unlockType unlock_card,
        // dpCodeMap {unlock_card=5} and a relation with number 5.
        host.answer(HISTORY, JSON.parseObject("{'totalCount':1,'datas':[{'userId':'u1','dpId':'" + dp("unlock_card")
                + "','dpData':{'" + dp("unlock_card") + "':'5'}}]}"));
        Answer<Record> records = new Answer<>();
        lock.getUnlockRecords(0, 10, records);
        Record.DataBean data = records.await().value.datas.get(0);
        assertEquals("unlock_card", data.unlockType);
        assertEquals("{unlock_card=5}", data.dpCodeMap.toString());
        assertEquals("UnlockRelation{unlockType=unlock_card, passwordNumber=5}", data.unlockRelation.toString());
        // The schema has the unlock codes but unlock_eye, unlock_hand and unlock_finger_vein.
        String dpIds = host.sent(HISTORY).getString("dpIds");
        // Ids 1 to 9 are the positions of unlock_fingerprint through unlock_app in CODES.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9")),
                new HashSet<>(Arrays.asList(dpIds.substring(1, dpIds.length() - 1).split(", "))));
    }

    @Test
    public void hijackAndChosenRecordsAskForTheirDps() {
        host.answer("tuya.m.scale.history.get.hijacking", JSON.parseObject("{'datas':[]}"));
        host.answer(HISTORY, JSON.parseObject("{'datas':[]}"));
        Answer<Record> hijack = new Answer<>();
        lock.getHijackRecords(1, 5, hijack);
        hijack.await();
        // Hijack records go to their own api and ask only for the hijack dp, "12".
        assertEquals("[" + dp("hijack") + "]", host.sent("tuya.m.scale.history.get.hijacking").getString("dpIds"));

        Answer<Record> chosen = new Answer<>();
        // Chosen codes are sent as their dp ids, alarm_lock as "13", and offset and limit pass
        // through unchanged.
        lock.getRecords(Collections.singletonList("alarm_lock"), 2, 20, chosen);
        chosen.await();
        JSONObject sent = host.sent(HISTORY);
        assertEquals(Arrays.asList("[" + dp("alarm_lock") + "]", 2, 20),
                Arrays.asList(sent.getString("dpIds"), sent.getIntValue("offset"), sent.getIntValue("limit")));
    }

    @Test
    public void dynamicPasswordComesFromTheCloud() {
        host.answer("tuya.m.device.lock.dynapwd.get", JSON.parseObject("{'dynamicPassword':'83920174'}"));
        Answer<String> password = new Answer<>();
        lock.getDynamicPassword(password);
        assertEquals("83920174", password.await().value);
    }

    @Test
    public void cloudFailureReachesTheCallbackWithItsCode() {
        // A cloud failure passes its errorCode and errorMsg to onError unchanged.
        host.fail(USER_DELETE, "USER_NOT_EXIST", "no such user");
        Answer<Boolean> deleted = new Answer<>();
        lock.deleteLockUser("u404", deleted);
        deleted.await();
        assertEquals(Arrays.asList("USER_NOT_EXIST", "no such user"), Arrays.asList(deleted.errorCode, deleted.errorMessage));
    }

    @Test
    public void refusedBeforeTheCloud() {
        Answer<Boolean> set = new Answer<>();
        // FINGER_VEIN has no dp in the schema, so error -2 is already set when the call returns.
        // An empty temp password name makes createTempPassword throw IllegalArgumentException
        // instead of calling back.
        lock.setHijackingConfig(relation(TuyaUnlockType.FINGER_VEIN, 1), set);
        assertEquals("-2", set.errorCode);
        assertThrows(IllegalArgumentException.class,
                () -> lock.createTempPassword(new TempPasswordBuilder().name("").password("123456"), new Answer<>()));
    }

    @Test
    public void replyToAnOfflineLockFails() {
        // Marking the registered device offline makes the reply fail with the message "device is
        // offline" and leaves the value null.
        host.device.isOnline = false;
        Answer<Boolean> reply = new Answer<>();
        lock.replyRemoteUnlock(false, reply);
        reply.await();
        assertEquals("device is offline", reply.errorMessage);
        assertNull(reply.value);
    }
}
