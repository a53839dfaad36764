/*
 * Holds one page of history entries. Record carries a paging flag, a total count and the list of
 * entries, and each entry is a DataBean. LockApi's three record queries all ask for Record.class
 * as their result type. Several DataBean fields accept two JSON key spellings through fastjson
 * annotations.
 */
package com.tuya.smart.optimus.lock.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Record {
    public boolean hasNext;
    public int totalCount;

    public List<DataBean> datas;

    @Override
    public String toString() {
        return "Record{" +
                "hasNext=" + hasNext +
                ", totalCount=" + totalCount +
                ", datas=" + datas +
                '}';
    }

    public static class DataBean {
        /**
         * fastjson writes this field as "id" and, when reading, accepts either "id" or "userId";
         * avatarUrl and createTime below follow the same pattern.
         */
        @JSONField(alternateNames = "userId",name = "id")
        public String userId;
        @JSONField(alternateNames = "avatarUrl",name = "avatar")
        public String avatarUrl;
        public String userName; //人员的名字
        /**
         * Read from either "gmtCreate" or "time" into a long; this class does not fix the unit.
         */
        @JSONField(alternateNames = "time",name = "gmtCreate")
        public long createTime;

        public String devId;
        public String dpId;

        public String unlockType;
        public int tags;
        public HashMap<String, Object> dpData;

        public Map<String, Object> dpCodeMap;

        public UnlockRelation unlockRelation;

        @Override
        public String toString() {
            return "DataBean{" +
                    "devId='" + devId + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", userName='" + userName + '\'' +
                    ", createTime=" + createTime +
                    ", userId='" + userId + '\'' +
                    ", dpId='" + dpId + '\'' +
                    ", unlockType='" + unlockType + '\'' +
                    ", tags=" + tags +
                    ", dpData=" + dpData +
                    ", dpCodeMap=" + dpCodeMap +
                    ", unlockRelation=" + unlockRelation +
                    '}';
        }
    }

}
