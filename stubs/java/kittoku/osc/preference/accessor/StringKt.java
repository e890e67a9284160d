// Stand-in for the SSTP client's String preference accessors (not served here): read/write a key in the given SharedPreferences.
package kittoku.osc.preference.accessor;

import android.content.SharedPreferences;

import kittoku.osc.preference.OscPrefKey;

public final class StringKt {
    public static String getStringPrefValue(OscPrefKey key, SharedPreferences prefs) {
        return prefs.getString(key.name(), (String) key.defaultValue);
    }

    public static void setStringPrefValue(String value, OscPrefKey key, SharedPreferences prefs) {
        prefs.edit().putString(key.name(), value).apply();
    }
}
