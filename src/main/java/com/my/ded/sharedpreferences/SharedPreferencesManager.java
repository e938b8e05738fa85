package com.my.ded.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Key/value store over the application's default preferences, the same file the notification
 * settings screen writes. Lists are kept as JSON strings.
 */
public class SharedPreferencesManager {

    private final SharedPreferences preferences;

    private SharedPreferencesManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    // the platform keeps one preferences object per file, so each instance shares it
    public static SharedPreferencesManager getInstance(Context context) {
        return new SharedPreferencesManager(context);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putList(String key, ArrayList<String> list) {
        putString(key, new Gson().toJson(list));
    }

    // null when nothing is stored under the key
    public ArrayList<String> getList(String key, String defaultValue) {
        return fromJson(getString(key, defaultValue), new TypeToken<ArrayList<String>>() {});
    }

    public void putIntegerList(String key, ArrayList<Integer> list) {
        putString(key, new Gson().toJson(list));
    }

    // null when nothing is stored under the key
    public ArrayList<Integer> getIntegerList(String key, String defaultValue) {
        return fromJson(getString(key, defaultValue), new TypeToken<ArrayList<Integer>>() {});
    }

    private <T> T fromJson(String json, TypeToken<T> type) {
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, type.getType());
    }
}
