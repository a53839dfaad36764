package com.tuya.smart.sdk.optimus.lock.bean;

import java.util.List;

/**
 * A Wi-Fi lock member change as the cloud takes it; fields left null are not sent. avatar is the
 * key of the uploaded avatar and the relations are "dpId-number" texts.
 */
public class UpdateUserRequestBean {
    public String devId;
    public String userId;
    /**
     * updateFamilyUserUnlockMode leaves userName and avatar null, so only the relations change.
     */
    public String userName;
    public String avatar;
    public List<String> unlockRelations;
}
