// Stand-in for a Pangle internal helper (not served here) whose values go into the device JSON: read from the device.
package com.bytedance.sdk.openadsdk.utils;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

public final class aa {
    private aa() {
    }

    public static String d() {
        return Locale.getDefault().getLanguage();
    }

    public static String f() {
        return Build.VERSION.RELEASE;
    }

    public static String h() {
        return TimeZone.getDefault().getID();
    }
}
