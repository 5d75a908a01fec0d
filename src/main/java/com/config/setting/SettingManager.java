/*
 * One eagerly created instance reads and writes a private preferences file, which is separate from
 * the "starfog_sp" file that SpUtils uses.
 */
package com.config.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.app.AppContextHolder;

/** The user's settings (SharedPreferences "starfog_setting"); push is on until turned off. */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    private static final String KEY_PUSH = "push";

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return AppContextHolder.CONTEXT.getSharedPreferences("starfog_setting", Context.MODE_PRIVATE);
    }

    public boolean getPush() {
        return sp().getBoolean(KEY_PUSH, true);
    }

    public void setPush(boolean push) {
        // apply() writes to disk in the background, but getPush sees the new value at once.
        sp().edit().putBoolean(KEY_PUSH, push).apply();
    }
}
