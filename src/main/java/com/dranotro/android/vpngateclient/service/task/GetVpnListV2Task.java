/*
 * Fetches the VPN server list from one of two endpoints. With a FilterModel, it builds a
 * GetRequestFilter from the model's fields and calls the filter endpoint; without one, it calls
 * the plain list endpoint with a fixed request payload. Either result list goes to onTaskSuccess
 * on the UI thread. Failures go to onTaskError, and onComplete is posted last in both cases.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.app.Activity;

import com.dranotro.android.vpngateclient.R;
import com.dranotro.android.vpngateclient.model.FilterModel;

import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnGateV2Api;
import org.openapitools.client.models.GetRequestFilter;
import org.openapitools.client.models.GetVpnGateListRequest;
import org.openapitools.client.models.GetVpnGateListResponse;

/* To fetch vpn list */
public class GetVpnListV2Task implements Runnable {

    /**
     * Reset to false at the start of each run and set to true only in the catch block.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final String mApiBasePath;
    private final Activity mActivity;
    private final String mDeviceId;
    private final UUID mMemberGuid;
    private final FilterModel mFilterModel;
    private final IOnTaskCompleted<List<GetVpnGateListResponse>> mListener;
    /**
     * Built inside run, not in the constructor. It stays null whenever mFilterModel is null, and
     * that null is what selects the unfiltered endpoint below.
     */
    private GetRequestFilter mRequestFilter;

    public GetVpnListV2Task(
            Activity activity, String apiBasePath, UUID memberGuid, String deviceId,
            FilterModel filterModel, IOnTaskCompleted<List<GetVpnGateListResponse>> listener
    ) {
        this.mActivity = activity;
        this.mApiBasePath = apiBasePath;
        this.mDeviceId = deviceId;
        this.mMemberGuid = memberGuid;
        this.mFilterModel = filterModel;
        this.mListener = listener;
    }

    @Override
    public void run() {
        mIsError = false;
        try {
            final var client = new VpnGateV2Api(this.mApiBasePath, new OkHttpClient());

            if (this.mFilterModel != null) {
                // The arguments must follow the GetRequestFilter constructor order: host name, IP
                // address, country short code, operator, speed sort, ping sort, take size.
                this.mRequestFilter = new GetRequestFilter(
                        mFilterModel.hostName,
                        mFilterModel.ipAddress,
                        mFilterModel.countryShort,
                        mFilterModel.operator,
                        mFilterModel.sortBySpeed,
                        mFilterModel.sortByPing,
                        mFilterModel.takeSize
                );
            }

            List<GetVpnGateListResponse> response;

            if (this.mRequestFilter == null) {
                // The unfiltered path sends the fixed payload, passes null in the fourth position
                // and includes the device id; the filtered path below sends no device id.
                GetVpnGateListRequest requestPayload = new GetVpnGateListRequest(true, 220, true);
                response = client.getList(mActivity.getString(R.string.client_id), this.mMemberGuid, this.mDeviceId, null, requestPayload);
            } else {
                response = client.getVpnGateByFilters(mActivity.getString(R.string.client_id), this.mMemberGuid, this.mRequestFilter);
            }

            mActivity.runOnUiThread(() -> mListener.onTaskSuccess(response));

        } catch (Exception e) {
            e.printStackTrace();

            mIsError = true;

            mActivity.runOnUiThread(() -> mListener.onTaskError(e));

        } finally {
            // Calls the method on the listener and notifies that the process completed.
            mActivity.runOnUiThread(() -> mListener.onComplete());
        }
    }

}
