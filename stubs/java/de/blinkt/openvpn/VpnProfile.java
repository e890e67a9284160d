// Stand-in for the OpenVPN engine's profile (not served here): the settings ConfigParser reads, with the checks the app calls.
package de.blinkt.openvpn;

import android.content.Context;
import android.text.TextUtils;

import com.dranotro.android.vpngateclient.R;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable {
    public String mName;
    public String mUsername;
    public String mPassword;
    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public String mCaCert;
    public String mClientCert;
    public String mClientKey;
    public boolean mUsePassword;
    public String mCustomConfigOptions = "";
    public long mLastUsed;
    private final UUID mUuid = UUID.randomUUID();

    public String getUUIDString() {
        return mUuid.toString();
    }

    /**
     * Checks only the server name, the CA and whether the client certificate and key come as a
     * pair or a password stands in. The engine's own check also looks at other settings, such as a
     * keystore authentication type with no certificate chosen.
     */
    public int checkProfile(Context context) {
        if (TextUtils.isEmpty(mServerName))
            return R.string.no_remote_defined;
        if (TextUtils.isEmpty(mCaCert))
            return R.string.no_ca_cert_selected;
        boolean noCert = TextUtils.isEmpty(mClientCert), noKey = TextUtils.isEmpty(mClientKey);
        if (noCert != noKey || (noCert && !mUsePassword))
            return R.string.missing_certificates;
        return R.string.no_error_found;
    }

    public int needUserPWInput(String transientCertOrPkcs12PW, String transientAuthPW) {
        if (mClientKey != null && mClientKey.contains("ENCRYPTED") && transientCertOrPkcs12PW == null)
            return R.string.private_key_password;
        if (mUsePassword && (TextUtils.isEmpty(mUsername) || (TextUtils.isEmpty(mPassword) && transientAuthPW == null)))
            return R.string.password;
        return 0;
    }
}
