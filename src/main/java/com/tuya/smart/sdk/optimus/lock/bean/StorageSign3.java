package com.tuya.smart.sdk.optimus.lock.bean;

import java.util.Map;

/**
 * The cloud's signed upload: the file is PUT to url with these headers, then known by cloudKey.
 */
public class StorageSign3 {
    public String url;
    public Map<String, String> headers;
    /**
     * The avatar field of member calls carries this key, for example "avatars/k2".
     */
    public String cloudKey;
}
