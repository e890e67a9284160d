// Stand-in for the OpenVPN engine's service (not served here): checks the profile and reports a connection's states, no tunnel.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dranotro.android.vpngateclient.R;

import de.blinkt.openvpn.VpnProfile;

/**
 * Unlike the real service, a VpnService running openvpn, this stub opens no tunnel: it checks the
 * profile and posts the usual states to VpnStatus at once, ending CONNECTED.
 */
public class OpenVPNService extends Service {
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    private boolean mStarted;

    private final IOpenVPNServiceInternal.Stub mBinder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean isStarted() {
            return mStarted;
        }

        @Override
        public boolean stopVPN(boolean replaceConnection) {
            mStarted = false;
            noProcess();
            stopSelf();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile vp = intent == null ? null : ProfileManager.get(this, intent.getStringExtra(EXTRA_PROFILE_UUID));
        int check = vp == null ? R.string.shortcut_profile_notfound : vp.checkProfile(this);
        if (check != R.string.no_error_found) {
            VpnStatus.logError(check);
            noProcess();
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        mStarted = true;
        VpnStatus.logInfo("Connecting to " + vp.mServerName + ":" + vp.mServerPort + (vp.mUseUdp ? " (UDP)" : " (TCP)"));
        state("CONNECTING", R.string.state_connecting, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        if (!vp.mUseUdp)
            state("TCP_CONNECT", R.string.state_tcp_connect, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        state("WAIT", R.string.state_wait, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        state("AUTH", R.string.state_auth, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        // Auth fails here without any server when the username is empty, or when both stored and
        // cached password are empty.
        if (vp.mUsePassword && (TextUtils.isEmpty(vp.mUsername) || TextUtils.isEmpty(vp.mPassword)
                && TextUtils.isEmpty(PasswordCache.get(vp.getUUIDString(), PasswordCache.AUTHPASSWORD)))) {
            mStarted = false;
            state("AUTH_FAILED", R.string.state_auth_failed, ConnectionStatus.LEVEL_AUTH_FAILED);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        state("GET_CONFIG", R.string.state_get_config, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        state("ASSIGN_IP", R.string.state_assign_ip, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        state("ADD_ROUTES", R.string.state_add_routes, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        state("CONNECTED", R.string.state_connected, ConnectionStatus.LEVEL_CONNECTED);
        VpnStatus.setConnectedVPN(vp.getUUIDString());
        VpnStatus.updateByteCount(0, 0);
        return START_NOT_STICKY;
    }

    private static void noProcess() {
        VpnStatus.updateStateString("NOPROCESS", "No process running.", R.string.state_noprocess, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private static void state(String state, int resId, ConnectionStatus level) {
        VpnStatus.updateStateString(state, "", resId, level);
    }
}
