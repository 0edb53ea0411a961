/*
 * Each helper turns a null object or a missing key into null, so lookups can be chained without
 * checks.
 */
package com.briletix.model.fonts.utils;

import org.json.JSONObject;

/**
 * Null-safe reads of org.json objects: a missing key, a bad text or a null object gives null.
 */
public class JsonUtils {

    public static JSONObject parseObject(String json) {
        try {
            // Any failure while parsing, not only malformed JSON, is caught and gives null.
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    public static String getString(JSONObject object, String key) {
        // has() separates a missing key, which gives null, from a key that is present.
        return object == null || !object.has(key) ? null : object.optString(key);
    }
}
