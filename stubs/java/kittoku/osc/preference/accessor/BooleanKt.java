// Stand-in for the SSTP client's boolean preference accessors (not served here): write a key in the given SharedPreferences.
package kittoku.osc.preference.accessor;

import android.content.SharedPreferences;

import kittoku.osc.preference.OscPrefKey;

public final class BooleanKt {
    public static void setBooleanPrefValue(boolean value, OscPrefKey key, SharedPreferences prefs) {
        prefs.edit().putBoolean(key.name(), value).apply();
    }
}
