// Stand-in for the OpenVPN engine's launcher (not served here): starts OpenVPNService with the profile's UUID.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import com.dranotro.android.vpngateclient.model.AppConfig;

import de.blinkt.openvpn.VpnProfile;

import org.openapitools.client.models.GetVpnGateListResponse;

public class VPNLaunchHelper {
    public static void startOpenVpn(GetVpnGateListResponse item, VpnProfile profile, Context context, AppConfig appConfig) {
        ProfileManager.saveProfile(context, profile);
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, profile.getUUIDString());
        context.startService(intent);
    }
}
