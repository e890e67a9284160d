// Stand-in for Pangle's hidden-string lookup (not served here): decodes nothing, hands back what it is given.
package com.bytedance.sdk.component.d.d;

public final class g {
    private g() {
    }

    public static String g1687933787201dc(String encoded) {
        return encoded;
    }
}
