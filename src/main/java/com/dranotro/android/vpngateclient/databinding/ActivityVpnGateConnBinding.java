/*
 * Gives typed access to the views of the connection activity layout. inflate always inflates
 * R.layout.activity_vpn_gate_conn unattached, adds the root to the parent itself when asked, and
 * hands the root to bind. bind looks up each child by id in a fixed order, then either builds the
 * holder through the private constructor or throws. Because the fields are final and the
 * constructor is private, bind is the only way to get an instance, and every field it fills was
 * checked for null first.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotro.android.vpngateclient.R;

/**
 * Holds the views of the connection activity layout; all seventeen child views are required.
 */
public final class ActivityVpnGateConnBinding implements ViewBinding {
    /**
     * The layout's top view, cast to LinearLayout in bind; getRoot returns it for setContentView
     * or a parent.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout bottomAdViewContainer;

    @NonNull
    public final TextView byteCountText;

    @NonNull
    public final Button checkIpButton;

    @NonNull
    public final TextView country;

    @NonNull
    public final Button disconnectButton;

    @NonNull
    public final LinearLayout favoriteLayout;

    @NonNull
    public final TextView hostName;

    @NonNull
    public final TextView ipAddress;

    @NonNull
    public final TextView logType;

    @NonNull
    public final TextView numVpnSessions;

    @NonNull
    public final TextView operator;

    @NonNull
    public final TextView ping;

    @NonNull
    public final TextView protocol;

    @NonNull
    public final TextView serverLoad;

    @NonNull
    public final TextView speed;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final RelativeLayout topAdViewContainer;

    /**
     * Private: reached only from bind, after each argument has been checked for null.
     */
    private ActivityVpnGateConnBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout bottomAdViewContainer, @NonNull TextView byteCountText,
            @NonNull Button checkIpButton, @NonNull TextView country,
            @NonNull Button disconnectButton, @NonNull LinearLayout favoriteLayout,
            @NonNull TextView hostName, @NonNull TextView ipAddress, @NonNull TextView logType,
            @NonNull TextView numVpnSessions, @NonNull TextView operator, @NonNull TextView ping,
            @NonNull TextView protocol, @NonNull TextView serverLoad, @NonNull TextView speed,
            @NonNull TextView statusText, @NonNull RelativeLayout topAdViewContainer) {
        this.rootView = rootView;
        this.bottomAdViewContainer = bottomAdViewContainer;
        this.byteCountText = byteCountText;
        this.checkIpButton = checkIpButton;
        this.country = country;
        this.disconnectButton = disconnectButton;
        this.favoriteLayout = favoriteLayout;
        this.hostName = hostName;
        this.ipAddress = ipAddress;
        this.logType = logType;
        this.numVpnSessions = numVpnSessions;
        this.operator = operator;
        this.ping = ping;
        this.protocol = protocol;
        this.serverLoad = serverLoad;
        this.speed = speed;
        this.statusText = statusText;
        this.topAdViewContainer = topAdViewContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVpnGateConnBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into layout params,
        // since there is no parent to build them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVpnGateConnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching lets the parent build the root's layout
        // params, while the attachment stays explicit below.
        View root = inflater.inflate(R.layout.activity_vpn_gate_conn, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here, despite
            // the @Nullable.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose descendants carry these ids, not only on one made by inflate.
     */
    @NonNull
    public static ActivityVpnGateConnBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            // id is set before each lookup, so after a break it names the view that failed. For
            // example, if every lookup up to ping succeeds and ping is absent, id is R.id.ping
            // when the block exits.
            id = R.id.bottomAdViewContainer;
            // The result is cast to the variable's type, so a view with the right id but another
            // class fails with ClassCastException rather than with the missing-view error.
            RelativeLayout bottomAdViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomAdViewContainer == null) {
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

            id = R.id.favoriteLayout;
            LinearLayout favoriteLayout = ViewBindings.findChildViewById(rootView, id);
            if (favoriteLayout == null) {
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

            id = R.id.protocol;
            TextView protocol = ViewBindings.findChildViewById(rootView, id);
            if (protocol == null) {
                break missingId;
            }

            id = R.id.serverLoad;
            TextView serverLoad = ViewBindings.findChildViewById(rootView, id);
            if (serverLoad == null) {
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

            id = R.id.topAdViewContainer;
            RelativeLayout topAdViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (topAdViewContainer == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; a root that is not a LinearLayout fails
            // here with ClassCastException.
            return new ActivityVpnGateConnBinding((LinearLayout) rootView, bottomAdViewContainer,
                    byteCountText, checkIpButton, country, disconnectButton, favoriteLayout,
                    hostName, ipAddress, logType, numVpnSessions, operator, ping, protocol,
                    serverLoad, speed, statusText, topAdViewContainer);
        }
        // getResourceName gives the full name in package:type/entry form, such as the app package
        // followed by :id/ping.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown although nothing was dereferenced, so a layout that
        // lacks a view fails when it is inflated, not when the field is first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
