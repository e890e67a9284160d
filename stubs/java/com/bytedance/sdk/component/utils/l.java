// Stand-in for Pangle's internal logger (not served here): writes errors to the Android log.
package com.bytedance.sdk.component.utils;

import android.util.Log;

public final class l {
    private l() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
