/*
 * Tests the temporary password flow of the Bluetooth lock handle against LockTestSupport. That
 * support answers cloud API names with preset values or errors and records each request body.
 * TuyaHomeSdk keeps a per-device list of published dp texts, and reportDps injects a dp report as
 * if it came from the lock. The listener set in setUp writes each outcome as one string, and the
 * tests wait for the n-th publish or outcome before asserting on it. This covers the ordering
 * between the lock's report and the later cloud call: the published payload, the sequence number
 * matched in the report, and what happens when the lock or the cloud refuses.
 */
package com.tuya.smart.optimus.lock.api;

import static com.tuya.smart.optimus.lock.api.LockTestSupport.DEV_ID;
import static com.tuya.smart.optimus.lock.api.LockTestSupport.LOCAL_KEY;
import static com.tuya.smart.optimus.lock.api.LockTestSupport.dp;
import static com.tuya.smart.optimus.lock.api.LockTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.optimus.lock.api.LockTestSupport.Answer;
import com.tuya.smart.optimus.lock.api.callback.TemporaryPasswordListener;
import com.tuya.smart.sdk.optimus.lock.bean.ble.ScheduleBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.ScheduleBean.DayOfWeek;
import com.tuya.smart.sdk.optimus.lock.bean.ble.TempPasswordBeanV3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

/**
 * The Bluetooth lock handle's temporary passwords: cloud validation, the command to the lock, the
 * lock's report on the sequence number, then the cloud record.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockTempPasswordTest {
    /**
     * The validation endpoint is answered in setUp, so every create or modify in these tests gets
     * past cloud validation.
     */
    private static final String VALIDATE = "tuya.m.device.lock.temppwd.validate";
    private static final String CREATE = "tuya.m.device.lock.temppwd.create";
    /**
     * START and END are milliseconds exactly one day (86400000 ms) apart. The cloud is expected to
     * receive them in seconds, 1700000000 and 1700086400.
     */
    private static final long START = 1700000000000L;
    private static final long END = 1700086400000L;
    /**
     * START and END in seconds, in hex.
     */
    private static final String TIMES = "6553f100" + "65554280";

    /**
     * A fresh host is started before each test and closed after it, so answers and recorded
     * requests do not carry over between tests.
     */
    private LockTestSupport host;
    private ITuyaBleLock lock;
    /**
     * Successes are recorded as "method passwordId sn" and failures as "method status". The number
     * of words in an entry therefore shows which listener method ran.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        host = LockTestSupport.start();
        host.answer(VALIDATE, true);
        lock = new TuyaLockManager().getBleLock(DEV_ID);
        lock.setTemporaryPasswordListener(new TemporaryPasswordListener() {
            @Override
            public void onSuccess(String method, int passwordId, int sn) {
                heard.add(method + " " + passwordId + " " + sn);
            }

            @Override
            public void onFailed(String method, int status) {
                heard.add(method + " " + status);
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        host.close();
    }

    private static void report(String code, String value) {
        // Builds a report keyed by the dp id of the code, with a string value, such as
        // {"<dp>":"0a00"}.
        TuyaHomeSdk.reportDps(DEV_ID, "{\"" + dp(code) + "\":\"" + value + "\"}");
    }

    private String published(int count) {
        // Counts from 1 and blocks until at least count dps have been published, then returns the
        // count-th one.
        waitFor(() -> TuyaHomeSdk.getPublished(DEV_ID).size() >= count);
        return TuyaHomeSdk.getPublished(DEV_ID).get(count - 1);
    }

    private String heard(int count) {
        // Counts from 1 and waits until the listener has recorded at least count outcomes.
        waitFor(() -> heard.size() >= count);
        return heard.get(count - 1);
    }

    private void create() {
        // Every call uses the same arguments with a null schedule, so repeated creates differ only
        // in the lock's report and the cloud's answer.
        lock.createTempPassword(0, "guest", "1234567", null, "", "+86", START, END);
    }

    /**
     * Decrypts hex cipher text with the device's local key. The test uses it to show that the
     * password stored in the cloud is encrypted, not sent as plain text.
     */
    private static String decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LOCAL_KEY.getBytes(), "AES"));
        return new String(cipher.doFinal(ByteString.decodeHex(hex.toLowerCase()).toByteArray()));
    }

    @Test
    public void createdPasswordIsValidatedSentToTheLockThenRecordedEncrypted() throws Exception {
        // The cloud gives pwdId as text ('31'); it reaches the listener as the number 31.
        host.answer(CREATE, JSON.parseObject("{'pwdId':'31'}"));
        create();
        assertEquals("{\"" + dp("temporary_password_creat") + "\":\"01" + TIMES + "00" + "000000" + "00" + "0000" + "0000"
                + "00" + "07" + "01020304050607\"}", published(1));
        JSONObject validated = host.sent(VALIDATE);
        // With a null schedule, workingDay is 127, which is all seven DayOfWeek bits (1+2+...+64).
        // The times go to validation in seconds.
        assertEquals(Arrays.asList("guest", "1234567", 1700000000L, 1700086400L, 127),
                Arrays.asList(validated.getString("name"), validated.getString("password"), validated.getLongValue("effectiveTime"),
                        validated.getLongValue("invalidTime"), validated.getJSONArray("schedule").getJSONObject(0).getIntValue("workingDay")));

        // In "0a00", 0a is sequence number 10 and 00 is success. The listener hears the cloud id
        // 31 together with sn 10, and the create request carries sn 10.
        report("temporary_password_creat", "0a00");
        assertEquals("temporary_password_creat 31 10", heard(1));
        JSONObject created = host.sent(CREATE);
        assertEquals(Arrays.asList(10, "guest", "+86"),
                Arrays.asList(created.getIntValue("sn"), created.getString("name"), created.getString("countryCode")));
        assertEquals("1234567", decrypt(created.getString("password")));
    }

    @Test
    public void createFailuresReachTheListenerAndACloudFailureUndoesTheLockEntry() {
        // While the device is offline, the create fails with -5 without publishing anything; the
        // next create's publish is the first one in the list.
        host.device.isOnline = false;
        create();
        assertEquals("temporary_password_creat -5", heard(1));
        host.device.isOnline = true;

        create();
        published(1);
        // A nonzero result from the lock, here 02, goes to onFailed as status 2, and that create
        // is not recorded in the cloud.
        report("temporary_password_creat", "0a02");
        assertEquals("temporary_password_creat 2", heard(2));

        // Here the lock accepts the create (0b00) but the cloud refuses it. The listener hears -4,
        // and a delete carrying sequence number 0b is published so the lock drops the entry it
        // just stored.
        host.fail(CREATE, "PWD_FULL", "too many passwords");
        create();
        published(2);
        report("temporary_password_creat", "0b00");
        assertEquals("temporary_password_creat -4", heard(3));
        assertEquals("{\"" + dp("temporary_password_delete") + "\":\"0b\"}", published(3));
    }

    @Test
    public void modifiedPasswordKeepsItsSequenceNumberOnTheLockAndIsUpdatedInTheCloud() {
        host.answer("tuya.m.device.lock.temppwd.update", true);
        ScheduleBean schedule = new ScheduleBean();
        // MONDAY and FRIDAY give workingDay 34 (2+32). The times 600 and 1020 are minutes of the
        // day, 10:00 and 17:00.
        schedule.dayOfWeeks = EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.FRIDAY);
        schedule.effectiveTime = 600;
        schedule.invalidTime = 1020;
        lock.modifyTempPassword(2, 31, 12, "guest 2", schedule, "", "", START, END);
        assertEquals("{\"" + dp("temporary_password_modify") + "\":\"0c00" + TIMES + "02" + "000000" + "22" + "1000" + "1700"
                + "02" + "00" + "00\"}", published(1));
        // A modify sends no new password, so validation receives "".
        assertEquals("", host.sent(VALIDATE).getString("password"));

        report("temporary_password_modify", "0c00");
        assertEquals("temporary_password_modify 31 12", heard(1));
        JSONObject updated = host.sent("tuya.m.device.lock.temppwd.update");
        // The update request carries the schedule as JSON text, which is why it is parsed again
        // from a string.
        assertEquals(Arrays.asList(31, "guest 2", 2, 34), Arrays.asList(updated.getIntValue("id"), updated.getString("name"),
                updated.getIntValue("availTime"), JSON.parseArray(updated.getString("schedule")).getJSONObject(0).getIntValue("workingDay")));

        lock.modifyTempPassword(2, 31, 12, "guest 2", schedule, "", "", START, END);
        published(2);
        // The lock's result 0a is read as hex and reaches onFailed as status 10.
        report("temporary_password_modify", "0c0a");
        assertEquals("temporary_password_modify 10", heard(2));
    }

    @Test
    public void deletedPasswordWaitsForTheLockReportOfItsSequenceNumber() {
        host.answer("tuya.m.device.lock.temppwd.del", true);
        lock.deleteTempPassword(31, 12);
        assertEquals("{\"" + dp("temporary_password_delete") + "\":\"0c\"}", published(1));
        // The report for sequence number 11 (0b) is ignored because the delete waits for 12 (0c).
        // The later size check shows that only one outcome was recorded.
        report("temporary_password_delete", "0b00");
        report("temporary_password_delete", "0c00");
        assertEquals("temporary_password_delete 31 12", heard(1));
        // The cloud delete is made with the password id only after the matching report arrives.
        assertEquals(31, host.sent("tuya.m.device.lock.temppwd.del").getIntValue("pwdId"));
        assertEquals(1, heard.size());

        // The lock's result code is hex, as in the create report.
        lock.deleteTempPassword(31, 12);
        published(2);
        report("temporary_password_delete", "0c0a");
        assertEquals("temporary_password_delete 10", heard(2));

        // A sequence number of 0x100 (256) does not fit in the single byte used on the lock, and
        // it is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> lock.deleteTempPassword(31, 0x100));
    }

    @Test
    public void passwordsAreListedInMillisecondsWithWeekdaysAndInvalidOnesDeleted() {
        // The list arrives in seconds with workingDay 5, which is SUNDAY(1) plus TUESDAY(4). The
        // handle returns milliseconds and fills scheduleBean with those weekdays.
        host.answer("tuya.m.device.lock.temppwd.list", JSON.parseArray("[{'effectiveTime':1700000000,'invalidTime':1700086400,"
                + "'scheduleDetails':[{'allDay':false,'workingDay':5}]}]"));
        host.answer("tuya.m.device.lock.temppwd.remove", true);
        Answer<List<TempPasswordBeanV3>> list = new Answer<>();
        lock.getTempPasswordList(1, list);
        TempPasswordBeanV3 password = list.await().value.get(0);
        assertEquals(Arrays.asList(START, END, EnumSet.of(DayOfWeek.SUNDAY, DayOfWeek.TUESDAY)),
                Arrays.asList(password.effectiveTime, password.invalidTime, password.scheduleBean.dayOfWeeks));
        // The availTime argument of getTempPasswordList is sent unchanged.
        assertEquals(1, host.sent("tuya.m.device.lock.temppwd.list").getIntValue("availTime"));

        Answer<Boolean> deleted = new Answer<>();
        // Deleting an invalid password only calls the cloud's remove endpoint and waits for no
        // report from the lock.
        lock.deleteInvalidTempPassword(31, deleted);
        assertEquals(true, deleted.await().value);
        assertEquals(31, host.sent("tuya.m.device.lock.temppwd.remove").getIntValue("pwdId"));
    }
}
