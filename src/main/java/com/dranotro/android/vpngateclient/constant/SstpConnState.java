package com.dranotro.android.vpngateclient.constant;

/**
 * State of the SSTP connection as shown on the connection screen.
 */
public enum SstpConnState {
    /**
     * Start value, before any connection attempt is made.
     */
    NONE,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    ERROR
}
