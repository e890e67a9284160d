package com.dranotro.android.vpngateclient.ui.vpngate;

/**
 * Whether the list adds items to or deletes items from the favorite list
 */
public enum LIST_ACTION_MODE {
    /**
     * ADD_TO_FAVORITE and DELETE_FROM_FAVORITE are passed unchanged to every view holder through
     * the adapter.
     */
    ADD_TO_FAVORITE,
    DELETE_FROM_FAVORITE;
}
