/*
 * Binds a list of VPN Gate server responses to RecyclerView rows inflated from a single item
 * layout. Each view holder receives the click callback, activity, member GUID, device ID and
 * favorite mode given to the constructor. On bind, the holder gets the item, its position and the
 * list size. The adapter keeps the list reference it is given, so new data means building a new
 * adapter.
 */
package com.dranotro.android.vpngateclient.ui.vpngate;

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

import org.openapitools.client.models.GetVpnGateListResponse;

public class VpnGateListAdapter extends RecyclerView.Adapter<VpnGateListViewHolder> {

    private List<GetVpnGateListResponse> mItems;
    private int mViewType;
    private VpnGateListCallback mItemCallback;
    private Activity mActivity;
    private UUID mMemberGuid;
    private String mDeviceId;
    private LIST_ACTION_MODE mListMode; // mode is passed on to each view holder


    public VpnGateListAdapter(
            List<GetVpnGateListResponse> items,
            int viewType,
            VpnGateListCallback itemCallback,
            Activity activity,
            UUID memberGuid,
            String deviceId,
            LIST_ACTION_MODE action
    ) {
        this.mItems = items;
        this.mViewType = viewType;
        this.mItemCallback = itemCallback;
        this.mActivity = activity;
        this.mMemberGuid = memberGuid;
        this.mDeviceId = deviceId;
        this.mListMode = action;
    }

    @NonNull
    @Override
    public VpnGateListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vpngate_list_item, parent, false);
        // The focused row gets a dark gray background, and the background goes back to transparent
        // when focus leaves.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                view.setBackgroundColor(Color.DKGRAY);
            }  else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return new VpnGateListViewHolder(view, mItemCallback, mActivity,
                mMemberGuid, mDeviceId, mListMode);
    }

    @Override
    public void onBindViewHolder(@NonNull VpnGateListViewHolder holder, int position) {
        // getItemCount reports zero for a null list, so this guard covers only a bind requested
        // anyway.
        if (mItems == null) {return;}
        // The holder receives the total size along with the position, for example position 4 of 5
        // for the last row.
        holder.bindItem(mItems.get(position), position, mItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the single view type given to the constructor.
        return this.mViewType;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

}
