/*
 * Stores each value with its expiry in a file named by the MD5 of its key inside the cache folder,
 * and checks that expiry on every read.
 */
package com.briletix.model.fonts.utils;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

/**
 * Keeps serializable values in the app's cache folder, each with a lifetime in seconds; an expired
 * value reads as null and its file is removed.
 */
public class CacheManager {
    private final File dir;

    private CacheManager(Context context) {
        dir = new File(context.getCacheDir(), "cache_manager");
        dir.mkdirs();
    }

    public static CacheManager getInstance(Context context) {
        // Each call makes a new manager over the same folder; an instance holds no state beyond
        // that folder.
        return new CacheManager(context);
    }

    public void put(String key, Serializable value, int seconds) {
        // The file holds a two-item array with the deadline first: a value put at 1,000,000 ms for
        // 30 seconds expires after 1,030,000.
        CacheUtils.saveObject(file(key).getPath(), new Object[]{System.currentTimeMillis() + seconds * 1000L, value});
    }

    public Object get(String key) {
        File f = file(key);
        Object[] entry = (Object[]) CacheUtils.restoreObject(f.getPath());
        // A null from restoreObject counts as a miss.
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() > (Long) entry[0]) {
            f.delete();
            return null;
        }
        return entry[1];
    }

    private File file(String key) {
        return new File(dir, FileHashUtils.toHashKey(key));
    }
}
