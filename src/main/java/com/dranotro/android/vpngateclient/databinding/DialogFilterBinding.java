/*
 * Gives typed access to the views of the filter dialog's ScrollView layout. inflate always
 * inflates R.layout.dialog_filter unattached, adds the root to the parent when asked, and calls
 * bind. bind checks each child by id in order and builds the holder, or throws
 * NullPointerException with the resource name of the first missing id. The fields are final and
 * set once, so a binding keeps the views found at bind time.
 */
package com.dranotro.android.vpngateclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotro.android.vpngateclient.R;

/**
 * Holds the views of the filter dialog layout; all eight child views are required.
 */
public final class DialogFilterBinding implements ViewBinding {
    /**
     * Cast to ScrollView in bind; getRoot returns it.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Spinner country;

    @NonNull
    public final LinearLayout filterLayout;

    @NonNull
    public final EditText hostName;

    @NonNull
    public final EditText ipAddress;

    @NonNull
    public final EditText operator;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RadioGroup radioGroupProtocol;

    @NonNull
    public final RadioGroup radioGroupSortBy;

    /**
     * Private: reached only from bind, after every lookup has succeeded.
     */
    private DialogFilterBinding(@NonNull ScrollView rootView, @NonNull Spinner country,
            @NonNull LinearLayout filterLayout, @NonNull EditText hostName,
            @NonNull EditText ipAddress, @NonNull EditText operator,
            @NonNull ProgressBar progressBar, @NonNull RadioGroup radioGroupProtocol,
            @NonNull RadioGroup radioGroupSortBy) {
        this.rootView = rootView;
        this.country = country;
        this.filterLayout = filterLayout;
        this.hostName = hostName;
        this.ipAddress = ipAddress;
        this.operator = operator;
        this.progressBar = progressBar;
        this.radioGroupProtocol = radioGroupProtocol;
        this.radioGroupSortBy = radioGroupSortBy;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes have nothing to build layout params
        // from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_filter, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFilterBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            // id tracks the current lookup so that the error below names the missing view; a
            // layout without the protocol group, for instance, reports R.id.radioGroup_protocol.
            id = R.id.country;
            Spinner country = ViewBindings.findChildViewById(rootView, id);
            if (country == null) {
                break missingId;
            }

            id = R.id.filterLayout;
            LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterLayout == null) {
                break missingId;
            }

            id = R.id.hostName;
            EditText hostName = ViewBindings.findChildViewById(rootView, id);
            if (hostName == null) {
                break missingId;
            }

            id = R.id.ipAddress;
            EditText ipAddress = ViewBindings.findChildViewById(rootView, id);
            if (ipAddress == null) {
                break missingId;
            }

            id = R.id.operator;
            EditText operator = ViewBindings.findChildViewById(rootView, id);
            if (operator == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The underscored ids map to the camel-case fields radioGroupProtocol and
            // radioGroupSortBy.
            id = R.id.radioGroup_protocol;
            RadioGroup radioGroupProtocol = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupProtocol == null) {
                break missingId;
            }

            id = R.id.radioGroup_sortBy;
            RadioGroup radioGroupSortBy = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupSortBy == null) {
                break missingId;
            }

            // A root that is not a ScrollView fails here with ClassCastException instead of the
            // missing-view error.
            return new DialogFilterBinding((ScrollView) rootView, country, filterLayout, hostName,
                    ipAddress, operator, progressBar, radioGroupProtocol, radioGroupSortBy);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
