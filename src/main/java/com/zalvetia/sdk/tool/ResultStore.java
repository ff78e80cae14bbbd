/*
 * A process-wide map of the last answer's fields as strings, replaced whole by each putAll and
 * read by key.
 */
package com.zalvetia.sdk.tool;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fields of the CMCC helper's last answer, read by name.
 */
public class ResultStore {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    /** Replaces the kept fields with those of answer. */
    public static void putAll(JSONObject answer) {
        // Cleared first, so a field missing from the new answer is not taken from the old one.
        values.clear();
        Iterator<String> keys = answer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and nested objects into their string form.
            values.put(key, answer.optString(key));
        }
    }

    public static String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
