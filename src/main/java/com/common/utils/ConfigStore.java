/*
 * Gives read-only access to boolean settings in the app's private starfog_config preferences
 * through one shared instance.
 */
package com.common.utils;

import android.content.Context;

import com.core.app.AppContextHolder;

/** Settings read by the screens (SharedPreferences "starfog_config"). */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The preferences are fetched on each call, and an absent key returns the given default.
        return AppContextHolder.CONTEXT.getSharedPreferences("starfog_config", Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }
}
