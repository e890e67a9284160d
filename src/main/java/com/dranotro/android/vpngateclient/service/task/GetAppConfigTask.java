/*
 * Fetches the app configuration from the server and hands the listener an AppConfig. It falls back
 * to the supplied default when the body is null or empty, or when the body cannot be parsed as
 * JSON. run makes the blocking call off the UI thread, then posts onTaskSuccess or onTaskError,
 * and finally onComplete, to the UI thread. getIsError reflects only the latest run.
 */
package com.dranotro.android.vpngateclient.service.task;

import android.app.Activity;

import com.dranotro.android.vpngateclient.R;
import com.dranotro.android.vpngateclient.model.AppConfig;
import com.google.gson.Gson;

import java.util.UUID;

import okhttp3.OkHttpClient;

import org.openapitools.client.apis.VpnGateV2Api;

// to get config
public class GetAppConfigTask implements Runnable {

    /**
     * Set to true only when the request itself throws; a body that fails to parse still counts as
     * success because the parse error is caught separately.
     */
    private boolean mIsError = false;

    public boolean getIsError() {
        return mIsError;
    }

    private final String mApiBasePath;
    private final Activity mActivity;
    private final String mDeviceId;
    private final UUID mMemberGuid;
    private final AppConfig mDefaultAppConfig;
    private final IOnTaskCompleted<AppConfig> mListener;

    public GetAppConfigTask(
            Activity activity, String apiBasePath, UUID memberGuid, String deviceId,
            AppConfig defaultAppConfig, IOnTaskCompleted<AppConfig> listener
    ) {
        this.mActivity = activity;
        this.mApiBasePath = apiBasePath;
        this.mDeviceId = deviceId;
        this.mMemberGuid = memberGuid;
        this.mDefaultAppConfig = defaultAppConfig;
        this.mListener = listener;
    }

    @Override
    public void run() {

        mIsError = false;
        try {
            final var defaultConfig = this.mDefaultAppConfig;
            final var manager = new VpnGateV2Api(this.mApiBasePath, new OkHttpClient());

            // The second and third arguments are fixed literals, not values read from the build,
            // so they stay the same whatever build runs this.
            String response = manager.getAppConfig(
                    mActivity.getString(R.string.client_id),
                    String.valueOf(236),
                    "2.36",
                    this.mMemberGuid,
                    this.mDeviceId
            );

            // Example: a null or "" response skips parsing and yields mDefaultAppConfig as passed
            // in; any other text is handed to Gson.
            final AppConfig appConfig = (null != response && !response.isEmpty())
                    ? getAppConfigFromResponse(response)
                    : defaultConfig;

            mActivity.runOnUiThread(() -> mListener.onTaskSuccess(appConfig));

        } catch (Exception e) {
            e.printStackTrace();

            mIsError = true;

            mActivity.runOnUiThread(() -> mListener.onTaskError(e));

        } finally {
            // Calls the method on the listener and notifies that the process completed.
            mActivity.runOnUiThread(() -> mListener.onComplete());
        }
    }

    /**
     * Deserializes the response into AppConfig with Gson. A parse exception is printed and
     * swallowed, so malformed JSON yields the default config and still reaches onTaskSuccess
     * rather than onTaskError.
     */
    private AppConfig getAppConfigFromResponse(String response) {
        AppConfig config = this.mDefaultAppConfig;
        try {
            if (!response.equals("")) {
                config = new Gson().fromJson(response, AppConfig.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

}
