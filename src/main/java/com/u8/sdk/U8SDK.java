/*
 * A process-wide singleton that init fills with the game's activity, the listener, and plugins
 * built by reflection from class names in the settings. Plugins report back through onResult,
 * onLoginResult and onLogout, which route each code to the matching listener method. Results that
 * arrive with no listener are only logged. The activity's lifecycle reaches the registered
 * callbacks through onPause, onResume and onDestroy.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.u8.sdk.log.Log;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The plugin core: holds the settings, the game's main activity and the plugins named in the
 * settings, and passes the plugins' results to the game's U8InitListener.
 */
public class U8SDK {

    private static final String TAG = "U8SDK";
    private static final String CONFIG_FILE = "u8_developer_config.properties";

    private static U8SDK instance;

    private SDKParams sdkParams;
    private Activity context;
    private U8InitListener listener;
    private UToken uToken;
    private U8UserAdapter userPlugin;
    private IPay payPlugin;
    /**
     * Keeps entries in registration order, duplicates included, so a callback added twice is
     * called twice per event.
     */
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private U8SDK() {
    }

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /**
     * Called by U8Platform.init with the game's main activity: creates the plugins the settings
     * name (U8_USER_PLUGIN, U8_PAY_PLUGIN, U8_PLUGINS comma separated). A plugin class that can't
     * be created is logged and skipped. The activity callbacks of an earlier init are dropped.
     */
    public void init(Activity activity, U8InitListener listener) {
        // The activity is stored before getSDKParams runs, so if the settings haven't been read
        // yet they come from this activity's assets.
        this.context = activity;
        // Cleared before any plugin is created, so callbacks registered while the plugins below
        // are being built are kept.
        activityCallbacks.clear();
        // Set before the plugins are created, so a result reported while they are built reaches
        // this listener.
        this.listener = listener;
        SDKParams params = getSDKParams();
        Object user = createPlugin(params.getString("U8_USER_PLUGIN"));
        if (user instanceof U8UserAdapter) {
            userPlugin = (U8UserAdapter) user;
        }
        Object pay = createPlugin(params.getString("U8_PAY_PLUGIN"));
        if (pay instanceof IPay) {
            payPlugin = (IPay) pay;
        }
        String others = params.getString("U8_PLUGINS");
        if (others != null) {
            // Each name is trimmed, so "a.B,,c.D" creates a.B and c.D; the empty middle entry is
            // skipped by createPlugin's empty check.
            for (String name : others.split(",")) {
                createPlugin(name.trim());
            }
        }
    }

    private Object createPlugin(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // Needs a no-argument constructor that is accessible; a missing class, a constructor
            // that throws, or a failing static initializer all land in the catch below.
            Object plugin = Class.forName(className).getDeclaredConstructor().newInstance();
            Log.d(TAG, "plugin created: " + className);
            return plugin;
        } catch (Throwable e) {
            Log.e(TAG, "plugin " + className + " not loaded, skipped: " + e);
            return null;
        }
    }

    /**
     * The settings, read from the app's assets the first time they are needed (the consent screen
     * needs them before init); they don't change during a process.
     */
    public SDKParams getSDKParams() {
        if (sdkParams == null) {
            Context appContext = context != null ? context : ActivityThread.currentApplication();
            Properties properties = new Properties();
            try (InputStream in = appContext.getAssets().open(CONFIG_FILE)) {
                properties.load(in);
            } catch (Exception e) {
                Log.e(TAG, "settings " + CONFIG_FILE + " not read: " + e);
            }
            // Built even when reading failed, so an absent or unreadable file yields empty
            // settings: every getString returns null and init creates no plugins. The read isn't
            // retried.
            sdkParams = new SDKParams(properties);
        }
        return sdkParams;
    }

    public Activity getContext() {
        return context;
    }

    public UToken getUToken() {
        return uToken;
    }

    /** The user plugin the settings name, or null. */
    public U8UserAdapter getUserPlugin() {
        return userPlugin;
    }

    /** The pay plugin the settings name, or null (also when it failed to load). */
    public IPay getPayPlugin() {
        return payPlugin;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it is
        // queued and this returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * A plugin's result: 1 init done, 5 login failed or cancelled, 10 pay success, 11 pay failed;
     * other codes go to the listener's onResult.
     */
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult code:" + code + ";msg:" + msg);
        if (listener == null) {
            return;
        }
        // For example, onResult(5, "cancel") calls onLoginResult(5, null), so msg never reaches
        // the game for code 5.
        switch (code) {
            case 1:
                listener.onInitResult(code, msg);
                break;
            case 5:
                listener.onLoginResult(code, null);
                break;
            case 10:
            case 11:
                listener.onPayResult(code, msg);
                break;
            default:
                listener.onResult(code, msg);
                break;
        }
    }

    /**
     * The channel's login answer, JSON with userid, token and loginid; kept as the UToken and
     * reported with code 4. An answer that isn't such JSON reports a failed login (5).
     */
    public void onLoginResult(String result) {
        Log.d(TAG, "onLoginResult:" + result);
        try {
            // A null, malformed or non-object answer throws here. Missing keys don't throw,
            // because optString returns an empty string, so "{}" still reports code 4.
            JSONObject json = new JSONObject(result);
            uToken = new UToken(json.optString("userid"), json.optString("token"), json.optString("loginid"),
                    result);
        } catch (Exception e) {
            Log.e(TAG, "login answer not readable: " + e);
            if (listener != null) {
                listener.onLoginResult(5, null);
            }
            return;
        }
        if (listener != null) {
            listener.onLoginResult(4, uToken);
        }
    }

    public void onLogout() {
        // Cleared before the listener runs, so getUToken already returns null inside onLogout.
        uToken = null;
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onPause() {
        // Each callback runs on the caller's thread, in registration order.
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onDestroy();
        }
    }
}
