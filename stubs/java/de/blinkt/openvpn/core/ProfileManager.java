// Stand-in for the OpenVPN engine's profile store (not served here): keeps profiles in memory by UUID.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProfileManager {
    private static final Map<String, VpnProfile> profiles = new ConcurrentHashMap<>();

    public static void saveProfile(Context context, VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public static void updateLRU(Context context, VpnProfile profile) {
        profile.mLastUsed = System.currentTimeMillis();
        saveProfile(context, profile);
    }

    public static VpnProfile get(Context context, String uuid) {
        return uuid == null ? null : profiles.get(uuid);
    }
}
