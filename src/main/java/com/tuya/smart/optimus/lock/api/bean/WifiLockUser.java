/*
 * Describes one lock user by name, contact, owner, user type and the list of UnlockRelation
 * entries tied to that user; toString prints every field.
 */
package com.tuya.smart.optimus.lock.api.bean;

import java.util.List;

public class WifiLockUser {

    public String userName; //人员的名字
    public String userId;
    public String avatarUrl;
    public String contact;

    public String devId;
    public String ownerId;
    public int userType;
    /**
     * 开锁方式列表
     */
    public List<UnlockRelation> unlockRelations;
    @Override
    public String toString() {
        // Labelled LockUser rather than with the class name, and it lists unlockRelations before
        // ownerId.
        return "LockUser{" +
                "userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", contact='" + contact + '\'' +
                ", devId='" + devId + '\'' +
                ", unlockRelations=" + unlockRelations +
                ", ownerId='" + ownerId + '\'' +
                ", userType=" + userType +
                '}';
    }
}
