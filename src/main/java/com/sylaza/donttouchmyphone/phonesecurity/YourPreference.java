/*
 * Stores and reads int settings in one app-private SharedPreferences file through a single shared
 * instance, which is created from the Context passed to the first getInstance call. Every writer
 * commits synchronously, and readers fall back to 0, or to an empty string for text size, when a
 * key is absent.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.content.Context;
import android.content.SharedPreferences;

public class YourPreference {

    private static YourPreference yourPreference;
    private SharedPreferences sharedPreferences;

    public static YourPreference getInstance(Context context) {
        // Contexts passed on later calls are not used once the instance exists.
        if (yourPreference == null) {
            yourPreference = new YourPreference(context);
        }
        return yourPreference;
    }

    private YourPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("YourCustomNamedPreference", Context.MODE_PRIVATE);
    }

    /**
     * The number a typed PIN stands for, or 0, which stands for no PIN, when the entry is not a
     * number that fits an int.
     */
    public static int pinNumber(String entry) {
        // For example, "1234" gives 1234, while "12a" or "9999999999" give 0.
        try {
            return Integer.parseInt(entry);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void saveData(String key, int value) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes before returning, so a read right after sees the new value.
        editor.commit();
    }

    public int getData(String key) {
        if (this.sharedPreferences != null) {
            return this.sharedPreferences.getInt(key, 0);
        }
        return 0;
    }


    public void put_text_size(String s, int index) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(s, index);
        editor.commit();
    }

    public String get_text_size(String s) {
        if (this.sharedPreferences != null) {
            // A key that was never saved gives "", so callers can tell it apart from a stored 0,
            // and a stored 3 gives "3".
            return this.sharedPreferences.contains(s) ? String.valueOf(this.sharedPreferences.getInt(s, 0)) : "";
        }
        return "";
    }
    public void save_tone(String s, int index) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(s, index);
        editor.commit();
    }
    public int get_tone(String s) {
        if (this.sharedPreferences != null) {
            return this.sharedPreferences.getInt(s,0);
        }
        return 0;
    }
}
