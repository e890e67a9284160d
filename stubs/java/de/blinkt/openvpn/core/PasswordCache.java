// Stand-in for the OpenVPN engine's password cache (not served here): passwords the user typed but did not save, by profile UUID.
package de.blinkt.openvpn.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps typed, unsaved passwords per profile UUID and type, never removing them.
 */
public class PasswordCache {
    public static final int PCKS12ORCERTPASSWORD = 2;
    public static final int AUTHPASSWORD = 3;
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();

    public static void setCachedPassword(String uuid, int type, String password) {
        passwords.put(uuid + "/" + type, password);
    }

    static String get(String uuid, int type) {
        return passwords.get(uuid + "/" + type);
    }
}
