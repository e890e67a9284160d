// Stand-in for a Pangle internal singleton (not served here) whose b() value b.java reads: it holds none.
package com.com.bytedance.overseas.sdk.b;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public String b() {
        return null;
    }
}
