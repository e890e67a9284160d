// Stand-in for the OpenVPN engine's status hub (not served here): passes state, byte counts and log lines to the listeners.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static long lastIn, lastOut;

    /**
     * A new listener hears nothing until the next state update. The engine's version replays the
     * last state to it at once.
     */
    public static void addStateListener(StateListener l) { stateListeners.addIfAbsent(l); }

    public static void removeStateListener(StateListener l) { stateListeners.remove(l); }

    /**
     * A new listener gets no count until the next update. The engine's version sends it the last
     * totals as soon as it is added.
     */
    public static void addByteCountListener(ByteCountListener l) { byteCountListeners.addIfAbsent(l); }

    public static void removeByteCountListener(ByteCountListener l) { byteCountListeners.remove(l); }

    public static void addLogListener(LogListener l) { logListeners.addIfAbsent(l); }

    public static void removeLogListener(LogListener l) { logListeners.remove(l); }

    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        for (StateListener l : stateListeners)
            l.updateState(state, msg, resId, level, null);
    }

    public static void setConnectedVPN(String uuid) {
        for (StateListener l : stateListeners)
            l.setConnectedVPN(uuid);
    }

    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in - lastIn, diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (ByteCountListener l : byteCountListeners)
            l.updateByteCount(in, out, diffIn, diffOut);
    }

    private static void log(LogItem item) {
        for (LogListener l : logListeners)
            l.newLog(item);
    }

    public static void logInfo(String message) {
        log(new LogItem("INFO", message, 0));
    }

    public static void logError(int resId) {
        log(new LogItem("ERROR", null, resId));
    }

    public static void logException(Exception e) {
        logException("Exception", e);
    }

    public static void logException(String context, Exception e) {
        log(new LogItem("ERROR", context + ": " + e, 0));
    }
}
