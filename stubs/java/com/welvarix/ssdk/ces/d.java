// Stand-in for com.welvarix's SDK class d (not served here): holds the flag that its callback b sets.
package com.welvarix.ssdk.ces;

public class d {
    private static volatile boolean flag;

    static boolean access$4900(boolean value) {
        flag = value;
        return value;
    }
}
