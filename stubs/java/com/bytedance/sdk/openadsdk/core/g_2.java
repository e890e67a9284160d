// Stand-in for a Pangle internal singleton (not served here) whose d() value b.java reads: it holds none.
package com.bytedance.sdk.openadsdk.core;

public final class g_2 {
    private static final g_2 INSTANCE = new g_2();

    private g_2() {
    }

    public static g_2 b() {
        return INSTANCE;
    }

    public String d() {
        return null;
    }
}
