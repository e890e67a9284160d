/*
 * Connects the views of R.layout.fragment_favorite to typed fields. Both inflate overloads end in
 * bind, and bind can also be called directly with a root that is already inflated. bind looks up
 * four views beneath the root in a fixed order and creates the holder only if every lookup
 * succeeds; otherwise it throws with the name of the first id it could not find. The holder
 * returns the root through getRoot and each view through a public final field.
 */
package com.dranotro.android.vpngateclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotro.android.vpngateclient.R;

public final class FragmentFavoriteBinding implements ViewBinding {
    /**
     * Set only through bind, which casts the root it receives to ConstraintLayout, so a root of
     * another type never reaches this field.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final LinearLayout listLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private FragmentFavoriteBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorText,
            @NonNull LinearLayout listLayout, @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.errorText = errorText;
        this.listLayout = listLayout;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout parameters from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root rather
        // than the parent; the parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.fragment_favorite, parent, false);
        if (attachToParent) {
            // A non-null parent is required whenever attachToParent is true, because addView is
            // called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFavoriteBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.listLayout;
            LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            // Reached only after all four lookups returned views, so every field of the holder is
            // non-null.
            return new FragmentFavoriteBinding((ConstraintLayout) rootView, errorText, listLayout, recyclerView,
                    swipeRefreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
