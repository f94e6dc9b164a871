package com.dorsator.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file, named by the constructor. The one-argument getBoolean defaults to true
 * (first start, HUD switch, voice switch); the one-argument getInt defaults to 0.
 */
public class SharedPreferencesUtils {

    /**
     * Keys are "DEVICE_ID_" followed by the MAC exactly as given, so the same MAC in another
     * letter case is another key.
     */
    private static final String DEVICE_ID_PREFIX = "DEVICE_ID_";

    private final SharedPreferences mPreferences;

    public SharedPreferencesUtils(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but later reads in this process see the value at
        // once.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key never written reads as true.
        return mPreferences.getBoolean(key, true);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        if (value == null) {
            // Removing the key lets later reads fall back to their defaults.
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, value).apply();
        }
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * Keeps the device ID (hex) read from the HUD under its MAC address.
     */
    public void putDeviceId(String mac, String deviceId) {
        if (mac == null) {
            return;
        }
        // A null deviceId removes the stored ID for this MAC.
        putString(DEVICE_ID_PREFIX + mac, deviceId);
    }

    /**
     * @return the device ID stored for this MAC, or null when none is stored (or mac is null)
     */
    public String getDeviceId(String mac) {
        if (mac == null) {
            return null;
        }
        return mPreferences.getString(DEVICE_ID_PREFIX + mac, null);
    }
}
