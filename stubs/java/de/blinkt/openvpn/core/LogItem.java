// Stand-in for the OpenVPN engine's log entry (not served here): a level with a message or a string resource id.
package de.blinkt.openvpn.core;

public class LogItem {
    public final String level;
    public final String message;
    public final int resId;

    public LogItem(String level, String message, int resId) {
        this.level = level;
        this.message = message;
        this.resId = resId;
    }

    @Override
    public String toString() {
        return level + ": " + (message != null ? message : "string resource 0x" + Integer.toHexString(resId));
    }
}
