package com.soldeza.sdk.game;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 打开的页面（BaseActivity 创建时登记，销毁时注销）；exit 关闭它们并结束进程。
 */
public class SysApplication {

    private static SysApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    private SysApplication() {
    }

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        System.exit(0);
    }
}
