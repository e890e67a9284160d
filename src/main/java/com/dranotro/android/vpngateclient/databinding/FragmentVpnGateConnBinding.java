/*
 * Connects the sixteen views of R.layout.fragment_vpn_gate_conn to typed fields: three relative
 * layouts, a linear layout, two buttons and ten text views. inflate builds the layout and hands
 * its root to bind, which can also take a root inflated by other means. bind resolves each view
 * beneath the root in a fixed order and constructs the holder only when none is missing. The first
 * absent id becomes a NullPointerException carrying its resource name. After that, getRoot yields
 * the root and the fields give direct access to each view.
 */
package com.dranotro.android.vpngateclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotro.android.vpngateclient.R;

public final class FragmentVpnGateConnBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot; it is the same object bind received, narrowed to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Like every public field here, never null after construction, because bind rejects any layout
     * that lacks the view.
     */
    @NonNull
    public final RelativeLayout adViewContainer;

    @NonNull
    public final RelativeLayout bottomAdMobContainer;

    @NonNull
    public final TextView byteCountText;

    @NonNull
    public final Button checkIpButton;

    @NonNull
    public final TextView country;

    @NonNull
    public final Button disconnectButton;

    @NonNull
    public final TextView hostName;

    @NonNull
    public final TextView ipAddress;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final TextView logType;

    @NonNull
    public final TextView numVpnSessions;

    @NonNull
    public final TextView operator;

    @NonNull
    public final TextView ping;

    @NonNull
    public final TextView speed;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final RelativeLayout topAdMobContainer;

    /**
     * Only bind calls this, after all sixteen views are found; several parameters share the
     * TextView type, so a mismatch between this order and the call in bind would still compile and
     * bind the wrong views.
     */
    private FragmentVpnGateConnBinding(@NonNull ConstraintLayout rootView,
            @NonNull RelativeLayout adViewContainer, @NonNull RelativeLayout bottomAdMobContainer,
            @NonNull TextView byteCountText, @NonNull Button checkIpButton,
            @NonNull TextView country, @NonNull Button disconnectButton,
            @NonNull TextView hostName, @NonNull TextView ipAddress,
            @NonNull LinearLayout linearLayout, @NonNull TextView logType,
            @NonNull TextView numVpnSessions, @NonNull TextView operator, @NonNull TextView ping,
            @NonNull TextView speed, @NonNull TextView statusText,
            @NonNull RelativeLayout topAdMobContainer) {
        this.rootView = rootView;
        this.adViewContainer = adViewContainer;
        this.bottomAdMobContainer = bottomAdMobContainer;
        this.byteCountText = byteCountText;
        this.checkIpButton = checkIpButton;
        this.country = country;
        this.disconnectButton = disconnectButton;
        this.hostName = hostName;
        this.ipAddress = ipAddress;
        this.linearLayout = linearLayout;
        this.logType = logType;
        this.numVpnSessions = numVpnSessions;
        this.operator = operator;
        this.ping = ping;
        this.speed = speed;
        this.statusText = statusText;
        this.topAdMobContainer = topAdMobContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the stored root as its concrete type, so callers need no cast.
        return rootView;
    }

    @NonNull
    public static FragmentVpnGateConnBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, which leaves the root free-standing
        // without container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVpnGateConnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater returning the inflated root instead of the parent, while a
        // non-null parent still shapes the root's layout parameters.
        View root = inflater.inflate(R.layout.fragment_vpn_gate_conn, parent, false);
        // With attachToParent true the parent must be non-null, since addView is invoked on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVpnGateConnBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block with its id, which is then reported.
        int id;
        // The order of lookups is fixed from adViewContainer to topAdMobContainer; checking stops
        // at the first null, so the views after it are never looked up.
        missingId: {
            id = R.id.adViewContainer;
            RelativeLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (adViewContainer == null) {
                break missingId;
            }

            id = R.id.bottomAdMobContainer;
            RelativeLayout bottomAdMobContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomAdMobContainer == null) {
                break missingId;
            }

            id = R.id.byteCountText;
            TextView byteCountText = ViewBindings.findChildViewById(rootView, id);
            if (byteCountText == null) {
                break missingId;
            }

            id = R.id.checkIpButton;
            Button checkIpButton = ViewBindings.findChildViewById(rootView, id);
            if (checkIpButton == null) {
                break missingId;
            }

            id = R.id.country;
            TextView country = ViewBindings.findChildViewById(rootView, id);
            if (country == null) {
                break missingId;
            }

            id = R.id.disconnectButton;
            Button disconnectButton = ViewBindings.findChildViewById(rootView, id);
            if (disconnectButton == null) {
                break missingId;
            }

            id = R.id.hostName;
            TextView hostName = ViewBindings.findChildViewById(rootView, id);
            if (hostName == null) {
                break missingId;
            }

            id = R.id.ipAddress;
            TextView ipAddress = ViewBindings.findChildViewById(rootView, id);
            if (ipAddress == null) {
                break missingId;
            }

            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.logType;
            TextView logType = ViewBindings.findChildViewById(rootView, id);
            if (logType == null) {
                break missingId;
            }

            id = R.id.numVpnSessions;
            TextView numVpnSessions = ViewBindings.findChildViewById(rootView, id);
            if (numVpnSessions == null) {
                break missingId;
            }

            id = R.id.operator;
            TextView operator = ViewBindings.findChildViewById(rootView, id);
            if (operator == null) {
                break missingId;
            }

            id = R.id.ping;
            TextView ping = ViewBindings.findChildViewById(rootView, id);
            if (ping == null) {
                break missingId;
            }

            id = R.id.speed;
            TextView speed = ViewBindings.findChildViewById(rootView, id);
            if (speed == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.topAdMobContainer;
            RelativeLayout topAdMobContainer = ViewBindings.findChildViewById(rootView, id);
            if (topAdMobContainer == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups returned views; the root cast throws
            // ClassCastException for a root that is not a ConstraintLayout.
            return new FragmentVpnGateConnBinding((ConstraintLayout) rootView, adViewContainer,
                    bottomAdMobContainer, byteCountText, checkIpButton, country, disconnectButton,
                    hostName, ipAddress, linearLayout, logType, numVpnSessions, operator, ping,
                    speed, statusText, topAdMobContainer);
        }
        // For instance, if only ping is missing, the twelve lookups before it succeed and id is
        // left at R.id.ping, whose resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
