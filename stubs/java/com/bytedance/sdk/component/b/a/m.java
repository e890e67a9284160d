// Stand-in for Pangle's hidden-string lookup (not served here): decodes nothing, hands back what it is given.
package com.bytedance.sdk.component.b.a;

public final class m {
    private m() {
    }

    public static String m1687933787188dc(String encoded) {
        return encoded;
    }
}
