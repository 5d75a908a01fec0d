package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.app.AppContextHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached values and lists that outlive the app (a SharedPreferences file; lists as JSON).
 */
public class CacheDataManager {
    private static final CacheDataManager INSTANCE = new CacheDataManager();

    public static CacheDataManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return AppContextHolder.CONTEXT.getSharedPreferences("starfog_cache", Context.MODE_PRIVATE);
    }

    /** Stores a Boolean, Integer, Long, Float or String. */
    public void setParam(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        SpUtils.put(editor, key, value);
        editor.apply();
    }

    /** Reads the key as the type of the default, which is returned when the key is absent. */
    public Object getParam(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public <T> void setDataList(String key, List<T> list) {
        sp().edit().putString(key, new Gson().toJson(list)).apply();
    }

    /** The stored list, or an empty one. */
    public <T> List<T> getDataList(String key) {
        String json = sp().getString(key, null);
        List<T> list = json == null ? null : new Gson().<List<T>>fromJson(json, new TypeToken<List<T>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
