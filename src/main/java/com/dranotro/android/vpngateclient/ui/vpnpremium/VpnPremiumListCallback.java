/*
 * Reports the premium server row the user tapped to the list's owner.
 */
package com.dranotro.android.vpngateclient.ui.vpnpremium;

import org.openapitools.client.models.GetVpnPremiumListResponse;

public interface VpnPremiumListCallback {
    void onItemCallback(GetVpnPremiumListResponse item);
}
