/*
 * An immutable cache entry whose expiry is fixed at construction as an absolute time in
 * milliseconds.
 */
package com.briletix.model.fonts.cache;

import java.io.Serializable;

/**
 * One DataCache entry: its hashed key, its text and the time (ms) after which it has expired.
 */
public class CacheItem implements Serializable {
    private final String key;
    private final String data;
    private final long timeStamp;

    /** timeout is the lifetime in seconds. */
    public CacheItem(String key, String data, long timeout) {
        this.key = key;
        this.data = data;
        // Seconds become an absolute deadline: an item created at 1,000,000 ms with a timeout of
        // 60 gets the stamp 1,060,000.
        this.timeStamp = System.currentTimeMillis() + timeout * 1000L;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
