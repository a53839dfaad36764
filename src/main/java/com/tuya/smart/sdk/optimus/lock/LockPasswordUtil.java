/*
 * Converts lock data between the forms the device and the cloud use. Data point codes and ids are
 * mapped in both directions through SchemaMapUtil's schema lookup, and unlock relations are
 * written as "dpId-number" strings and parsed back. Passwords are AES-encrypted with the device's
 * local key, or with its parent's key when it has a parent. buildTempPasswordCommand assembles a
 * temporary-password command as one string from a bean's times, single schedule, use count and
 * password, with dayOfWeeksToHex and minutesToHhmm formatting the schedule parts. All methods are
 * static and keep no state.
 */
package com.tuya.smart.sdk.optimus.lock;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.AESUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.InnerTempPasswordBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.ScheduleBean;
import com.tuya.smart.sdk.optimus.lock.bean.ble.ScheduleBean.DayOfWeek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LockPasswordUtil {

    /**
     * Each code becomes a key with an empty value so filterByCode can match it. Codes with no
     * schema entry are dropped, and an unknown device gives an empty list. The result order
     * follows HashMap iteration, not the input order.
     */
    public static List<String> getDpIdsByCodes(String deviceId, List<String> codes) {
        Map<String, Object> identifiers = new HashMap<String, Object>();

        for (String code : codes) {
            identifiers.put(code, "");
        }
        Map<String, SchemaBean> schemaMap = SchemaMapUtil.getSchemaMap(deviceId);
        Map<String, Object> identifierMap = SchemaMapUtil.filterByCode(identifiers, schemaMap);
        return new ArrayList<>(identifierMap.keySet());
    }

    /**
     * Null or empty input yields null rather than an empty list, so callers must null-check. A
     * relation whose unlockType has no data point id is skipped, so the result can be shorter than
     * the input. Example: an unlockType mapped to id "12" with passwordNumber 3 gives "12-3".
     */
    public static ArrayList<String> toUnlockRelationStrings(String deviceId, List<UnlockRelation> relations) {
        ArrayList<String> strings = new ArrayList<>();
        if (relations == null || relations.isEmpty()) {
            return null;
        }
        for (UnlockRelation relation : relations) {
            String dpId = getDpIdByCode(deviceId, relation.unlockType);
            if (!TextUtils.isEmpty(dpId)) {
                strings.add(dpId + "-" + relation.passwordNumber);
            }
        }
        return strings;
    }

    public static List<UnlockRelation> parseUnlockRelations(String deviceId, List<String> data) {
        ArrayList<UnlockRelation> relations = new ArrayList<>();
        // Null or empty input returns null. Each entry must hold a "-" followed by an integer, as
        // in "12-3", or split or parseInt throws. An id the schema does not know leaves unlockType
        // as "" instead of dropping the entry.
        if (data == null || data.isEmpty()) {
            return null;
        }
        for (String relationString : data) {
            UnlockRelation relation = new UnlockRelation();
            String[] split = relationString.split("-");
            relation.passwordNumber = Integer.parseInt(split[1]);
            relation.unlockType = getDpCodeById(deviceId, split[0]);
            relations.add(relation);
        }
        return relations;
    }

    /**
     * 用设备（或其父设备）的localKey做AES加密
     *
     * @param deviceId 设备ID
     * @param content  加密内容
     * @return String
     */
    public static String encodePassword(String deviceId, String content) {

        ITuyaHomeDataManager instance = TuyaHomeSdk.getDataInstance();
        String localKey = "";
        // An unknown device gives "" without encrypting. A non-empty parentId switches the key to
        // the parent device's localKey, but only when the parent is found; otherwise the device's
        // own key stays.
        DeviceBean deviceBean = instance.getDeviceBean(deviceId);
        if (deviceBean != null) {
            localKey = deviceBean.getLocalKey();
            if (!TextUtils.isEmpty(deviceBean.getParentId())) {
                DeviceBean parentDev = instance.getDeviceBean(deviceBean.getParentId());
                if (parentDev != null) {
                    localKey = parentDev.localKey;
                }
            }
            // aesEncrypt returns null when encryption throws, so this method can return "", null
            // or the upper-cased cipher text.
            return aesEncrypt(content, localKey);
        }
        return "";
    }

    /**
     * Returns the first id the schema maps to code, or "" when the device has no schema or the
     * code is not in it. If two schema entries share the code, which id comes back depends on
     * HashMap order.
     */
    public static String getDpIdByCode(String deviceId, String code) {
        Map<String, Object> identifiers = new HashMap<String, Object>();
        identifiers.put(code, "");
        Map<String, SchemaBean> schemaMap = SchemaMapUtil.getSchemaMap(deviceId);
        Map<String, Object> identifierMap = SchemaMapUtil.filterByCode(identifiers, schemaMap);
        if (!identifierMap.isEmpty()) {
            Set<String> set = identifierMap.keySet();
            Iterator<String> it = set.iterator();
            if (it.hasNext()) {
                return it.next();
            }
        }
        return "";
    }

    /**
     * Reverse of getDpIdByCode, going through filterByIdToCode from id to code; returns "" when
     * nothing matches.
     */
    public static String getDpCodeById(String deviceId, String id) {
        Map<String, Object> identifiers = new HashMap<String, Object>();
        identifiers.put(id, "");
        Map<String, SchemaBean> schemaMap = SchemaMapUtil.getSchemaMap(deviceId);
        Map<String, Object> identifierMap = SchemaMapUtil.filterByIdToCode(identifiers, schemaMap);
        if (!identifierMap.isEmpty()) {
            Set<String> set = identifierMap.keySet();
            Iterator<String> it = set.iterator();
            if (it.hasNext()) {
                return it.next();
            }
        }
        return "";
    }

    private static String aesEncrypt(String content, String localKey) {
        // The key bytes come from String.getBytes, which uses the platform default charset. Any
        // Throwable from encryption is logged and turned into null, and a successful result is
        // upper-cased.
        AESUtil aesUtil = new AESUtil();
        aesUtil.setALGO("AES");
        aesUtil.setKeyValue(localKey.getBytes());
        try {
            String dataStr = aesUtil.encrypt(content);
            return dataStr.toUpperCase();
        } catch (Throwable e) {
            L.w("encrypt", "", e);
            return null;
        }
    }

    /**
     * 拼接临时密码指令：前缀、起止时间、时间段模式、000000、星期、起止时间、可用次数、密码长度、密码；
     * 修改密码时在最前面加上sn
     */
    public static String buildTempPasswordCommand(InnerTempPasswordBean bean) {
        //不限次数时前缀为01，否则为00
        String methodId = "01";
        // Times are written as unpadded lowercase hex, so their width varies with the value; for
        // example, 1600000000 becomes "5f5e1000".
        String startTime = Long.toHexString(bean.effectiveTime);
        String endTime = Long.toHexString(bean.invalidTime);
        String scheduleMode;
        // mmddyStart is always "000000". weekDayFlag, beginTime and dailyEndTime keep these zero
        // defaults unless a single non-all-day schedule replaces them.
        String mmddyStart = "000000";
        String weekDayFlag = "00";
        String beginTime = "0000";
        String dailyEndTime = "0000";
        List<ScheduleBean> scheduleDetails = bean.scheduleDetails;
        // A schedule is used only when there is exactly one; null, empty or two or more schedules
        // fall back to mode "00" with zero day and time fields. This branch also writes workingDay
        // back into the caller's ScheduleBean.
        if (scheduleDetails != null && scheduleDetails.size() == 1) {
            ScheduleBean scheduleBean = bean.scheduleDetails.get(0);
            if (!scheduleBean.allDay) {
                scheduleMode = "02";
                String dayOfWeeks = dayOfWeeksToHex(scheduleBean.dayOfWeeks);
                // workingDay gets the same bitmask as an int; for example, Monday and Friday give
                // "22" and so 34.
                scheduleBean.workingDay = Integer.parseInt(dayOfWeeks, 16);
                // Schedule times are minutes from midnight turned into decimal HHmm; for example,
                // 540 and 1080 give "0900" and "1800".
                beginTime = minutesToHhmm(scheduleBean.effectiveTime);
                dailyEndTime = minutesToHhmm(scheduleBean.invalidTime);
                weekDayFlag = dayOfWeeks;
            } else {
                // An all-day schedule keeps the zero day and time fields in the command but still
                // records all seven days in workingDay.
                scheduleBean.workingDay = 127;//全部7个Bit都是1
                scheduleMode = "00";
            }
        } else {
            scheduleMode = "00";
        }

        String availTime;
        // A use count of 0 writes "00" and keeps the "01" prefix. Any other count switches the
        // prefix to "00" and is written as two hex digits, so 5 gives "05" and 20 gives "14".
        // Counts of 256 and up, and negative counts (eight hex digits), become "01".
        if (bean.availTime == 0) {
            availTime = "00";
        } else {
            availTime = Integer.toHexString(bean.availTime);
            if (availTime.length() == 1) {
                availTime = "0" + availTime;
            } else if (availTime.length() != 2) {
                availTime = "01";
            }
            methodId = "00";
        }

        String password = bean.password;
        // The length is written as two hex digits for up to 255 characters, so 6 gives "06";
        // longer lengths are neither padded nor cut.
        String passwordLength = Integer.toHexString(password.length());
        if (passwordLength.length() == 1) {
            passwordLength = "0" + passwordLength;
        }
        //密码
        StringBuilder builder = new StringBuilder();
        // Each password character is prefixed with "0", so "1234" becomes "01020304" and each
        // character takes two positions.
        for (int i = 0; i < password.length(); i++) {
            builder.append("0").append(password.charAt(i));
        }
        String passwordCode = builder.toString();
        // An empty password would leave nothing after the length "00", so a single "00" is written
        // instead.
        if (TextUtils.isEmpty(passwordCode)) {
            passwordCode = "00";
        }
        //拼接指令
        StringBuilder data = new StringBuilder();
        // The field order is fixed. Example for unlimited use, no schedule and password "12": "01"
        // + start + end + "00" + "000000" + "00" + "0000" + "0000" + "00" + "02" + "0102".
        data.append(methodId).append(startTime).append(endTime).append(scheduleMode).append(mmddyStart).append(weekDayFlag).append(beginTime).append(dailyEndTime).append(availTime).append(passwordLength).append(passwordCode);
        String command = data.toString();
        // Only the method "temporary_password_modify" prepends sn, as at least two hex digits (10
        // gives "0a"); other methods get no sn.
        if (TextUtils.equals(bean.method, "temporary_password_modify")) {
            String sn = Integer.toHexString(bean.sn);
            if (sn.length() == 1) {
                sn = "0" + sn;
            }
            command = sn + command;
        }
        return command;
    }

    /**
     * Starts empty and adds each day whose getBit() shares a set bit with the mask. A mask of 0
     * returns the empty set at once, and bits matching no day are ignored.
     */
    public static Set<DayOfWeek> getDayOfWeeks(int dayOfWeeksBitmask) {
        Set<DayOfWeek> dayOfWeeks = new HashSet<>();
        if (dayOfWeeksBitmask == 0) {
            return dayOfWeeks;
        }
        if ((DayOfWeek.SUNDAY.getBit() & dayOfWeeksBitmask) != 0) {
            dayOfWeeks.add(DayOfWeek.SUNDAY);
        }
        if ((DayOfWeek.MONDAY.getBit() & dayOfWeeksBitmask) != 0) {
            dayOfWeeks.add(DayOfWeek.MONDAY);
        }
        if ((DayOfWeek.TUESDAY.getBit() & dayOfWeeksBitmask) != 0) {
            dayOfWeeks.add(DayOfWeek.TUESDAY);
        }
        if ((DayOfWeek.WEDNESDAY.getBit() & dayOfWeeksBitmask) != 0) {
            dayOfWeeks.add(DayOfWeek.WEDNESDAY);
        }
        if ((DayOfWeek.THURSDAY.getBit() & dayOfWeeksBitmask) != 0) {
            dayOfWeeks.add(DayOfWeek.THURSDAY);
        }
        if ((DayOfWeek.FRIDAY.getBit() & dayOfWeeksBitmask) != 0) {
            dayOfWeeks.add(DayOfWeek.FRIDAY);
        }
        if ((DayOfWeek.SATURDAY.getBit() & dayOfWeeksBitmask) != 0) {
            dayOfWeeks.add(DayOfWeek.SATURDAY);
        }
        return dayOfWeeks;
    }

    //计算Hex
    private static String dayOfWeeksToHex(Set<DayOfWeek> dayOfWeeks) {
        // Null or empty input gives "00". Each day adds its own power of two, from Sunday 1 to
        // Saturday 64. A set holds each day once, so the sum is at most 127 ("7f"); the value
        // therefore fits two hex digits and is zero-padded when it has one digit, so Sunday alone
        // gives "01".
        String hexDayOfWeeks = "00";
        if (dayOfWeeks == null || dayOfWeeks.isEmpty()) {
            return hexDayOfWeeks;
        }
        int dayOfWeeksCode = 0;
        for (DayOfWeek dayOfWeek : dayOfWeeks) {
            switch (dayOfWeek) {
                case SUNDAY:
                    dayOfWeeksCode += 1;
                    break;
                case MONDAY:
                    dayOfWeeksCode += 2;
                    break;
                case TUESDAY:
                    dayOfWeeksCode += 4;
                    break;
                case WEDNESDAY:
                    dayOfWeeksCode += 8;
                    break;
                case THURSDAY:
                    dayOfWeeksCode += 16;
                    break;
                case FRIDAY:
                    dayOfWeeksCode += 32;
                    break;
                case SATURDAY:
                    dayOfWeeksCode += 64;
                    break;
            }
        }
        String bitMask = Integer.toHexString(dayOfWeeksCode);
        if (bitMask.length() == 1) {
            hexDayOfWeeks = "0" + bitMask;
        } else if (bitMask.length() == 2) {
            hexDayOfWeeks = bitMask;
        }
        return hexDayOfWeeks;
    }

    //分钟数转十进制HHmm，如 645 = 1045
    private static String minutesToHhmm(int time) {
        // Hours and minutes are each padded to two decimal digits; for example, 1439 gives "2359".
        // An hour of 100 or more (6000 minutes and up) is written as "00".
        int hour = time / 60;
        int minute = time % 60;
        String hourStr = String.valueOf(hour);
        String minuteStr = String.valueOf(minute);
        if (hourStr.length() == 1) {
            hourStr = "0" + hourStr;
        } else if (hourStr.length() != 2) {
            hourStr = "00";
        }

        if (minuteStr.length() == 1) {
            minuteStr = "0" + minuteStr;
        } else if (minuteStr.length() != 2) {
            minuteStr = "00";
        }
        return hourStr + minuteStr;
    }

}
