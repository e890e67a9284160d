/*
 * Fills one premium server row with host name, protocol, country, server load and log type from a
 * list response. When the row is tapped, it reports the row's item to VpnPremiumListCallback. The
 * holder keeps the last bound item so that a click reports what the row currently shows.
 */
package com.dranotro.android.vpngateclient.ui.vpnpremium;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotro.android.vpngateclient.R;

import java.util.UUID;

import org.openapitools.client.models.GetVpnPremiumListResponse;

class VpnPremiumListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View mView;
    private GetVpnPremiumListResponse mItem;
    private VpnPremiumListCallback mItemCallback;
    private Activity mActivity;
    private Resources mResources;
    private UUID mMemberGuid;
    private String mDeviceId;

    public VpnPremiumListViewHolder(View v, VpnPremiumListCallback itemCallback, Activity activity, UUID memberGuid, String deviceId) {
        super(v);
        mView = v;
        mItemCallback = itemCallback;
        mActivity = activity;
        mResources = activity.getResources();
        mMemberGuid = memberGuid;
        mDeviceId = deviceId;
    }

    /**
     * Views are looked up and the click listener set again on every bind, because a recycled
     * holder may still carry the previous item's state.
     */
    public void bindItem(GetVpnPremiumListResponse item, int position, int count) {
        mItem = item;

        LinearLayout linearLayout = mView.findViewById(R.id.linearLayout);

        TextView hostName = mView.findViewById(R.id.hostName);
        TextView protocol = mView.findViewById(R.id.protocol);
        TextView country = mView.findViewById(R.id.country);
        TextView serverLoad = mView.findViewById(R.id.serverLoad);
        TextView logType = mView.findViewById(R.id.logType);

        linearLayout.setOnClickListener(this);

        hostName.setText("Host Name: " + item.getHostName());

        String protocolName = "Unknown";
        int protocolValue = item.getProtocol();
        // Uses the same protocol codes as the VPN Gate list: 1 is OpenVPN TCP, 2 is SSTP, 3 is
        // OpenVPN UDP, and anything else shows "Unknown".
        switch (protocolValue) {
            case 1:
                protocolName = "OpenVPN TCP";
                break;
            case 2:
                protocolName = "SSTP";
                break;
            case 3:
                protocolName = "OpenVPN UDP";
                break;
        }

        protocol.setText("Protocol: " + protocolName);

        country.setText("Country: " + item.getCountryLong());

        serverLoad.setText("Server load: " + item.getServerLoad() + " %");

        logType.setText("Log Type: " + item.getLogType());
    }

    @Override
    public void onClick(View v) {
        // Sends mItem, which bindItem replaces on each bind, so a recycled row reports its current
        // server.
        mItemCallback.onItemCallback(mItem);
    }
}
