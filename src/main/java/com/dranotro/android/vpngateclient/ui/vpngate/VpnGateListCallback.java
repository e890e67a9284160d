/*
 * Lets list rows report a tapped server item, or a change, to their host.
 */
package com.dranotro.android.vpngateclient.ui.vpngate;

import org.openapitools.client.models.GetVpnGateListResponse;

public interface VpnGateListCallback {
    void onItemCallback(GetVpnGateListResponse item);
    void onItemChanged();
}
