// Stand-in for the SSTP client's int preference accessors (not served here): read/write a key in the given SharedPreferences.
package kittoku.osc.preference.accessor;

import android.content.SharedPreferences;

import kittoku.osc.preference.OscPrefKey;

public final class IntKt {
    public static int getIntPrefValue(OscPrefKey key, SharedPreferences prefs) {
        return prefs.getInt(key.name(), (Integer) key.defaultValue);
    }

    public static void setIntPrefValue(int value, OscPrefKey key, SharedPreferences prefs) {
        prefs.edit().putInt(key.name(), value).apply();
    }
}
