/*
 * Reads and writes string settings in the private SharedPreferences file "Ads"; a key never saved
 * reads as an empty string, not null.
 */
package com.example.ayurnew.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad settings, kept in their own SharedPreferences file.
 */
public class Ulti_Ads {
    private final SharedPreferences preferences;

    public Ulti_Ads(Context context) {
        preferences = context.getSharedPreferences("Ads", Context.MODE_PRIVATE);
    }

    public void save_STRING(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String get_STRING(String key) {
        return preferences.getString(key, "");
    }
}
