/*
 * An empty final class in the subscription UI package, with no members, state or behaviour.
 */
package com.dranotro.android.vpngateclient.ui.subscription;

public final class SubscriptionFragment$$ExternalSyntheticBackport0 {
}
