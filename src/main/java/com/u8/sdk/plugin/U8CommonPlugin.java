/*
 * Keeps a name-to-method table that plugins fill through addCustomMethod and that
 * U8Platform.doMethod reads. The table lives in one lazily created instance, so doMethod finds
 * only the names registered before the game's call.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.SDKParams;
import com.u8.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Methods plugins register by name, run by U8Platform.doMethod.
 */
public class U8CommonPlugin {

    private static U8CommonPlugin instance;

    /**
     * A plain HashMap: names are matched exactly, case included.
     */
    private final Map<String, CustomMethod> customMethods = new HashMap<>();

    private U8CommonPlugin() {
    }

    public static U8CommonPlugin getInstance() {
        if (instance == null) {
            instance = new U8CommonPlugin();
        }
        return instance;
    }

    /** A later registration under the same name replaces the earlier one. */
    public void addCustomMethod(String name, CustomMethod method) {
        customMethods.put(name, method);
    }

    /** Runs the method registered under name; a name nobody registered is only logged. */
    public void doMethod(String name, SDKParams params) {
        CustomMethod method = customMethods.get(name);
        if (method == null) {
            Log.e("U8SDK", "no plugin has the method " + name);
            return;
        }
        method.doMethod(params);
    }
}
