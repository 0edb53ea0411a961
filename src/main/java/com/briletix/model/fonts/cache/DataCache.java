/*
 * Stores string values in per-key files on external storage, each with an expiry, through one
 * shared instance. put and readValue both hash the caller's key with FileHashUtils, so the file
 * names are hash keys. With the default settings they sit in externalStorage +
 * "/VirtualOS/cache/appdata/". exists, readItem and writeItem therefore expect a key that is
 * already hashed. Reads delete and discard expired entries. Writes are refused unless free space
 * is above 10 MB (10,485,760 bytes).
 */
package com.briletix.model.fonts.cache;

import com.briletix.model.fonts.utils.FileHashUtils;
import com.briletix.model.fonts.utils.CacheUtils;

import java.io.File;

public class DataCache {
    private static final long MIN_FREE_BYTES = 10 * 1024 * 1024;
    private static String cacheDirectory = StorageDirs.virtualOsRoot + StorageDirs.cacheDir + StorageDirs.appDataDir;
    private static DataCache instance;

    private DataCache() {
        setCacheDir(StorageDirs.virtualOsRoot + StorageDirs.cacheDir + StorageDirs.appDataDir);
    }

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public String readValue(String key) {
        String hashKey = FileHashUtils.toHashKey(key);
        if (exists(hashKey)) {
            CacheItem item = readItem(hashKey);
            if (item != null) {
                return item.getData();
            }
        }
        return null;
    }

    public void put(String key, String value, long timeout) {
        String hashKey = FileHashUtils.toHashKey(key);
        CacheItem item = new CacheItem(hashKey, value, timeout);
        writeItem(item);
    }

    public boolean exists(String key) {
        File f = new File(cacheDirectory + key);
        return f.exists();
    }

    public void setCacheDir(String cacheDir) {
        if (CacheUtils.checkSdcard()) {
            cacheDirectory = cacheDir;
            // Below the limit the directory is emptied instead of created. This also runs once
            // when the instance is first built.
            if (CacheUtils.getSDSize() < MIN_FREE_BYTES) {
                clearAll();
            } else {
                File f = new File(cacheDirectory);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        }
    }

    synchronized CacheItem readItem(String key) {

        Object o = CacheUtils.restoreObject(cacheDirectory + key);
        CacheItem item = null;
        if (o != null) {
            item = (CacheItem) o;
        }
        if (item == null) {
            return null;
        }
        // The stored timestamp is used as an absolute expiry time. Once the clock passes it, the
        // file is deleted and the read acts like a cache miss.
        if (System.currentTimeMillis() > item.getTimeStamp()) {
            File f = new File(cacheDirectory + key);
            if (f.exists()) {
                f.delete();
            }
            return null;
        } else {
            return item;
        }
    }

    synchronized boolean writeItem(CacheItem item) {
        // put ignores this return value, so a refused write fails silently.
        if (CacheUtils.getSDSize() > MIN_FREE_BYTES) {
            CacheUtils.saveObject(cacheDirectory + item.getKey(), item);
            return true;
        } else return false;
    }

    /**
     * Deletes only direct children. listFiles returns null when the directory is missing, and that
     * case is skipped.
     */
    void clearAll() {
        if (CacheUtils.checkSdcard()) {
            File f = new File(cacheDirectory);
            File[] files = f.listFiles();
            if (files != null) {
                for (File cacheFile : files) {
                    cacheFile.delete();
                }
            }
        }
    }

}
