/*
 * Adapts a list of premium VPN server responses to RecyclerView rows. Each row inflates the
 * premium item layout, turns dark gray while it has focus and binds its item through
 * VpnPremiumListViewHolder. Each holder also receives the click callback, activity, member guid
 * and device id. A null list yields no rows.
 */
package com.dranotro.android.vpngateclient.ui.vpnpremium;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotro.android.vpngateclient.R;

import java.util.List;
import java.util.UUID;

import org.openapitools.client.models.GetVpnPremiumListResponse;

public class VpnPremiumListAdapter extends RecyclerView.Adapter<VpnPremiumListViewHolder> {

    private int mViewType;
    private List<GetVpnPremiumListResponse> mItems;
    private VpnPremiumListCallback mItemCallback;
    private Activity mActivity;
    private UUID mMemberGuid;
    private String mDeviceId;

    public VpnPremiumListAdapter(List<GetVpnPremiumListResponse> items, int viewType, VpnPremiumListCallback itemCallback, Activity activity, UUID memberGuid, String deviceId) {
        this.mItems = items;
        this.mViewType = viewType;
        this.mItemCallback = itemCallback;
        this.mActivity = activity;
        this.mMemberGuid = memberGuid;
        this.mDeviceId = deviceId;
    }

    @NonNull
    @Override
    public VpnPremiumListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vpnpremium_list_item, parent, false);
        // Swaps the background so the row that has focus stands out, and restores transparency
        // when focus leaves.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) view.setBackgroundColor(Color.DKGRAY);
            else view.setBackgroundColor(Color.TRANSPARENT);
        });
        return new VpnPremiumListViewHolder(view, mItemCallback, mActivity, mMemberGuid, mDeviceId);
    }

    @Override
    public void onBindViewHolder(@NonNull VpnPremiumListViewHolder holder, int position) {
        // This guard matches getItemCount, which reports 0 for a null list.
        if (mItems == null)
            return;

        holder.bindItem(mItems.get(position), position, mItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    @Override
    public int getItemCount() {
        if (mItems == null)
            return 0;

        return mItems.size();
    }


}
