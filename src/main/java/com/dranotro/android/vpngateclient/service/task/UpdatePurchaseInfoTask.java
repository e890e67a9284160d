/*
 * Sends updated purchase details for a device to the purchase API and reports the returned
 * purchase response on the UI thread. run builds a new client on each call, posts either the
 * success or the error callback through the activity, and then posts onComplete from the finally
 * block. Unlike the purchase-processing task, the device id is passed in rather than read from the
 * activity.
 */
package com.dranotro.android.vpngateclient.service.task;

import com.dranotro.android.vpngateclient.MainActivity;
import com.dranotro.android.vpngateclient.R;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnAndroidPurchaseApi;
import org.openapitools.client.models.ProcessPurchaseResponse;
import org.openapitools.client.models.UpdatePurchaseInfoRequest;

public class UpdatePurchaseInfoTask implements Runnable {

    /**
     * Reset on every run and set only when the update call throws.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final MainActivity mActivity;
    private final String mApiBasePath;
    private final String mDeviceId;
    private final UpdatePurchaseInfoRequest mRequestData;
    private final IOnTaskCompleted<ProcessPurchaseResponse> mListener;

    public UpdatePurchaseInfoTask(
            MainActivity activity,
            String apiBasePath,
            String deviceId,
            UpdatePurchaseInfoRequest requestData,
            IOnTaskCompleted<ProcessPurchaseResponse> listener) {
        mActivity = activity;
        mApiBasePath = apiBasePath;
        mDeviceId = deviceId;
        mRequestData = requestData;

        mListener = listener;
    }

    @Override
    public void run() {
        mIsError = false;

        try {
            var purchaseApi = new VpnAndroidPurchaseApi(mApiBasePath, new OkHttpClient());
            // The response type is the same one used when a purchase is first processed, so one
            // listener type serves both tasks.
            ProcessPurchaseResponse response = purchaseApi.updatePurchaseInfo(
                    mActivity.getString(R.string.client_id),
                    mDeviceId,
                    mRequestData
            );

            mActivity.runOnUiThread(() -> {
                mListener.onTaskSuccess(response);
            });

        } catch (Exception e) {
            e.printStackTrace();
            // The error is logged to the stack trace and forwarded to the listener instead of
            // propagating out of run.
            mIsError = true;
            mActivity.runOnUiThread(() -> {
                mListener.onTaskError(e);
            });
        } finally {
            // Always posted after the success or error callback.
            mActivity.runOnUiThread(() -> {
                mListener.onComplete();
            });
        }
    }
}
