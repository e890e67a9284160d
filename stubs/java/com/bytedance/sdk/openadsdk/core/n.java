// Stand-in for Pangle's internal app-context holder (not served here): set when the SDK is initialised.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public final class n {
    private static volatile Context context;

    private n() {
    }

    public static void set(Context appContext) {
        context = appContext;
    }

    public static Context a() {
        return context;
    }
}
