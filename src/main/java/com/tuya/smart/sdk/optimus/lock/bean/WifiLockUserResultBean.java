package com.tuya.smart.sdk.optimus.lock.bean;

import java.util.List;

/**
 * The cloud's list of Wi-Fi lock members; each member's unlock relations are "dpId-number" texts.
 */
public class WifiLockUserResultBean {
    /**
     * getLockUsers copies each member into a WifiLockUser and parses its relations back into
     * UnlockRelation values.
     */
    public List<User> users;

    public static class User {
        public String userName;
        public String userId;
        public String avatarUrl;
        public String contact;
        public String devId;
        public String ownerId;
        public int userType;
        public List<String> unlockRelations;
    }
}
