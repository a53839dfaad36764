/*
 * String keys naming each unlock method, from app and passwords to card, key and biometrics. They
 * are text values, separate from the integer UNLOCK_TYPE codes in BleLockConstant.
 */
package com.tuya.smart.optimus.lock.api;

public interface TuyaUnlockType {
    String APP = "unlock_app";
    String PASSWORD = "unlock_password";
    String TEMPORARY = "unlock_temporary";
    String DYNAMIC = "unlock_dynamic";
    String BLE = "unlock_ble";
    String KEY = "unlock_key";
    String CARD = "unlock_card";
    String FINGERPRINT = "unlock_fingerprint";
    String FACE = "unlock_face";
    String FINGER_VEIN = "unlock_finger_vein";
    String EYE = "unlock_eye";
    String HAND = "unlock_hand";
}
