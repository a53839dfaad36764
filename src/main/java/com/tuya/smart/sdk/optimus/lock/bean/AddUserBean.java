package com.tuya.smart.sdk.optimus.lock.bean;

import java.util.List;

/**
 * A new Wi-Fi lock member as the cloud takes it; avatar is the key of the uploaded avatar ("" for
 * none) and the relations are "dpId-number" texts.
 */
public class AddUserBean {
    public String devId;
    public String userName;
    public String avatar;
    public List<String> unlockRelations;

    /**
     * Fields are stored as given with no defaults, so a caller without an avatar passes "".
     */
    public AddUserBean(String devId, String userName, String avatar, List<String> unlockRelations) {
        this.devId = devId;
        this.userName = userName;
        this.avatar = avatar;
        this.unlockRelations = unlockRelations;
    }
}
