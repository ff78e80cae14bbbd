/*
 * Copies every property into a map once, trimming the values, and answers all lookups from that
 * copy, so later changes to the Properties don't reach it.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The settings from assets/u8_developer_config.properties (plain key=value).
 */
public class SDKParams {

    private final Map<String, String> configs = new HashMap<>();

    public SDKParams(Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            // Only values are trimmed, not keys, so a value of "com.a.Pay  " is stored as
            // "com.a.Pay" and can be used as a class name.
            configs.put(key, properties.getProperty(key).trim());
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * The value of key, or null when the settings lack it.
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * True only for a value of "true" (any case); a missing key is false.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.get(key));
    }
}
