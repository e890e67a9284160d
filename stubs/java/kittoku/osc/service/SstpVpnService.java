// Stand-in for the SSTP client's VPN service (not served here): reads the SSTP preferences and reports the state to the app, no tunnel.
package kittoku.osc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.dranotro.android.vpngateclient.MainApp;
import com.dranotro.android.vpngateclient.constant.SstpConnState;

import kittoku.osc.preference.OscPrefKey;
import kittoku.osc.preference.accessor.IntKt;
import kittoku.osc.preference.accessor.StringKt;

/**
 * Extends plain Service, not VpnService as the client's service does, and reports states to this
 * app's MainApp instead of opening a tunnel.
 */
public class SstpVpnService extends Service {
    public static final String ACTION_VPN_CONNECT = "kittoku.osc.connect";

    public class LocalBinder extends Binder {
        public SstpVpnService getService() {
            return SstpVpnService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_VPN_CONNECT.equals(intent.getAction())) {
            SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
            String host = StringKt.getStringPrefValue(OscPrefKey.HOME_HOSTNAME, prefs);
            int port = IntKt.getIntPrefValue(OscPrefKey.SSL_PORT, prefs);
            String username = StringKt.getStringPrefValue(OscPrefKey.HOME_USERNAME, prefs);
            String password = StringKt.getStringPrefValue(OscPrefKey.HOME_PASSWORD, prefs);
            report(SstpConnState.CONNECTING);
            // Only checks that these values are present and that the port is in range, then
            // reports CONNECTED at once. The real client would go on to reach the host and could
            // still fail.
            if (host == null || host.isEmpty() || port < 1 || port > 65535 || username == null || username.isEmpty()
                    || password == null || password.isEmpty()) {
                report(SstpConnState.ERROR);
                stopSelf(startId);
            } else
                report(SstpConnState.CONNECTED);
        }
        return START_NOT_STICKY;
    }

    public void stopVpn() {
        report(SstpConnState.DISCONNECTED);
        stopSelf();
    }

    private void report(SstpConnState state) {
        ((MainApp) getApplication()).SstpConnModel.sstpConnState.onNext(state);
    }
}
