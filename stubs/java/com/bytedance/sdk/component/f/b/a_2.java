// Stand-in for Pangle's hidden-string lookup (not served here): decodes nothing, hands back what it is given.
package com.bytedance.sdk.component.f.b;

public final class a_2 {
    private a_2() {
    }

    public static String a1687933787172dc(String encoded) {
        return encoded;
    }
}
