/*
 * Bundles the fields passed as the third argument of UnlockModeListener.onResult. Two constructors
 * fill different subsets, and every other field keeps its Java default.
 */
package com.tuya.smart.optimus.lock.api.bean;

public class UnlockModeResponse {

    /**
     * Fills only method, type, stage and status; admin, success, the ids, times and failedStage
     * stay false or 0, and unlockModeId stays null.
     */
    public UnlockModeResponse(String unlockMethod, String unlockType, int stage, int status){
        this.unlockMethod = unlockMethod;
        this.unlockType = unlockType;
        this.stage = stage;
        this.status = status;
    }
    /**
     * Fills the numeric lock fields; unlockMethod, unlockType and unlockModeId stay null, and
     * success stays false.
     */
    public UnlockModeResponse(int stage, boolean admin, int lockUserId, int unlockId, int times, int status) {
        this.stage = stage;
        this.admin = admin;
        this.lockUserId = lockUserId;
        this.unlockId = unlockId;
        this.times = times;
        this.status = status;
    }

    /**
     * Candidate values for unlockMethod; the first constructor stores whatever string it is given
     * without checking it.
     */
    public static final String UNLOCK_METHOD_CREATE = "unlock_method_create";
    public static final String UNLOCK_METHOD_MODIFY = "unlock_method_modify";
    public static final String UNLOCK_METHOD_DELETE = "unlock_method_delete";
    public String unlockMethod;
    public String unlockType;


    public int stage;

    public boolean admin;
    public boolean success;

    public int lockUserId;
    public int unlockId;
    public int times; //剩下的次数
    public int status;
    public int failedStage;
    public String unlockModeId;

    @Override
    public String toString() {
        // Prints unlockId under the label lockId, so log lines show lockId for that field.
        return "UnlockModeResponse{" +
                "unlockMethod=" + unlockMethod +
                ", unlockType=" + unlockType +
                ", stage=" + stage +
                ", admin=" + admin +
                ", success=" + success +
                ", lockUserId=" + lockUserId +
                ", lockId=" + unlockId +
                ", times=" + times +
                ", status=" + status +
                ", failedStage=" + failedStage +
                ", unlockModeId=" + unlockModeId +
                '}';
    }
}
