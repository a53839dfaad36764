package com.tuya.smart.optimus.lock.api;

import static com.tuya.smart.optimus.lock.api.LockTestSupport.DEV_ID;
import static com.tuya.smart.optimus.lock.api.LockTestSupport.dp;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.optimus.lock.api.LockTestSupport.Answer;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.sdk.optimus.lock.bean.ble.BLELockUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The host's part in starting the lock service: one registered device, the cloud played by
 * MockWebServer, the service loaded through its annotation, then one Bluetooth and one Wi-Fi job.
 * Run with: mvn -q test -Dtest=LockManagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class LockManagerExample {
    /**
     * Prints only and makes no assertions. It shows the calls a host makes.
     */
    @Test
    public void run() throws Exception {
        LockTestSupport host = LockTestSupport.start();
        try {
            // Goes through the annotation the way the host does, not through new
            // TuyaLockManager().
            ITuyaLockManager manager = LockTestSupport.loadLockManager();

            // A member allowed fingerprint and card, from 2023-11-14 22:13:20 UTC to a day later (hex seconds).
            host.answer("tuya.m.device.member.panel.list", JSON.parseArray("[{'userId':'u1','lockUserId':3,"
                    + "'supportOpenType':[" + dp("unlock_fingerprint") + "," + dp("unlock_card") + "],"
                    + "'userTimeSet':'6553f10065554280000000000000000000'}]"));
            Answer<List<BLELockUser>> users = new Answer<>();
            // await pumps the main looper until the callback runs.
            manager.getBleLock(DEV_ID).getLockUsers(users);
            for (BLELockUser user : users.await().value) {
                System.out.println("Bluetooth lock member " + user.userId + ": unlock types " + user.supportUnlockTypes
                        + ", valid " + user.effectiveTimestamp + " to " + user.invalidTimestamp + " ms, permanent " + user.permanent);
            }

            host.answer("m.smart.scale.history.get.list", JSON.parseObject("{'hasNext':false,'totalCount':1,'datas':[{"
                    + "'userId':'u1','userName':'Ann','gmtCreate':1700000000000,'dpId':'" + dp("unlock_password")
                    + "','dpData':{'" + dp("unlock_password") + "':'4'}}]}"));
            Answer<Record> records = new Answer<>();
            manager.getWifiLock(DEV_ID).getUnlockRecords(0, 10, records);
            System.out.println("Wi-Fi lock unlock records: " + records.await().value);
        } finally {
            host.close();
        }
    }
}
