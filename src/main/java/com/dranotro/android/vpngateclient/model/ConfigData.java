/*
 * Plain holder of a host, a port and a username/password pair, with no behaviour.
 */
package com.dranotro.android.vpngateclient.model;

public class ConfigData {
    public String hostname;
    public int port;
    public String username;
    public String password;
}
