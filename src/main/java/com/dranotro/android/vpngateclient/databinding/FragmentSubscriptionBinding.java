/*
 * Connects the nineteen views of R.layout.fragment_subscription to typed fields: buttons, card
 * views, progress bars, text views and linear layouts. Both inflate overloads inflate the layout
 * and pass its root to bind, and bind may also be called directly on a root inflated elsewhere.
 * bind looks up each view beneath the root in a fixed sequence, and it runs the private
 * constructor only when every lookup succeeds. The first failure ends the sequence and becomes an
 * exception naming that id. The resulting holder returns the root from getRoot and exposes each
 * view as a public final field.
 */
package com.dranotro.android.vpngateclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotro.android.vpngateclient.R;

public final class FragmentSubscriptionBinding implements ViewBinding {
  /**
   * Holds the root passed to bind after its cast to ConstraintLayout; getRoot returns this same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and every public field below it are non-null once a holder exists, since bind
   * checks each one before calling the constructor.
   */
  @NonNull
  public final Button buyGenerous;

  @NonNull
  public final Button buyPremium;

  @NonNull
  public final Button buyStandard;

  @NonNull
  public final LinearLayout buySubsLayout;

  @NonNull
  public final CardView cardViewInfo;

  @NonNull
  public final CardView cardViewSubscription;

  @NonNull
  public final Button downgradePremium;

  @NonNull
  public final Button downgradeStandard;

  @NonNull
  public final LinearLayout layoutPurchaseAction;

  @NonNull
  public final LinearLayout layoutPurchaseProgress;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ProgressBar progressBarInfo;

  @NonNull
  public final ProgressBar progressBarSubscription;

  @NonNull
  public final TextView textViewError;

  @NonNull
  public final TextView textViewInfo;

  @NonNull
  public final TextView textViewThankInfo;

  @NonNull
  public final Button upgradeGenerous;

  @NonNull
  public final Button upgradePremium;

  /**
   * Private, so a holder can only come out of bind after all nineteen lookups have passed; the
   * argument order must match the call at the end of bind.
   */
  private FragmentSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buyGenerous, @NonNull Button buyPremium, @NonNull Button buyStandard,
      @NonNull LinearLayout buySubsLayout, @NonNull CardView cardViewInfo,
      @NonNull CardView cardViewSubscription, @NonNull Button downgradePremium,
      @NonNull Button downgradeStandard, @NonNull LinearLayout layoutPurchaseAction,
      @NonNull LinearLayout layoutPurchaseProgress, @NonNull LinearLayout messageLayout,
      @NonNull TextView messageText, @NonNull ProgressBar progressBarInfo,
      @NonNull ProgressBar progressBarSubscription, @NonNull TextView textViewError,
      @NonNull TextView textViewInfo, @NonNull TextView textViewThankInfo,
      @NonNull Button upgradeGenerous, @NonNull Button upgradePremium) {
    this.rootView = rootView;
    this.buyGenerous = buyGenerous;
    this.buyPremium = buyPremium;
    this.buyStandard = buyStandard;
    this.buySubsLayout = buySubsLayout;
    this.cardViewInfo = cardViewInfo;
    this.cardViewSubscription = cardViewSubscription;
    this.downgradePremium = downgradePremium;
    this.downgradeStandard = downgradeStandard;
    this.layoutPurchaseAction = layoutPurchaseAction;
    this.layoutPurchaseProgress = layoutPurchaseProgress;
    this.messageLayout = messageLayout;
    this.messageText = messageText;
    this.progressBarInfo = progressBarInfo;
    this.progressBarSubscription = progressBarSubscription;
    this.textViewError = textViewError;
    this.textViewInfo = textViewInfo;
    this.textViewThankInfo = textViewThankInfo;
    this.upgradeGenerous = upgradeGenerous;
    this.upgradePremium = upgradePremium;
  }

  /**
   * Returns the concrete ConstraintLayout type rather than View, so callers get the root without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent container, so the root is neither attached nor given container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root itself instead of the
    // parent; passing parent still lets it create matching layout parameters.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    // Calling with attachToParent true and a null parent fails at addView, so a parent is required
    // in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id, which is then reported.
    int id;
    // Lookups run from buyGenerous to upgradePremium and stop at the first null, so when several
    // views are missing only the earliest one in this sequence is reported.
    missingId: {
      id = R.id.buyGenerous;
      // findChildViewById searches the views beneath rootView; a null result sends control
      // straight to the error path with id unchanged.
      Button buyGenerous = ViewBindings.findChildViewById(rootView, id);
      if (buyGenerous == null) {
        break missingId;
      }

      id = R.id.buyPremium;
      Button buyPremium = ViewBindings.findChildViewById(rootView, id);
      if (buyPremium == null) {
        break missingId;
      }

      id = R.id.buyStandard;
      Button buyStandard = ViewBindings.findChildViewById(rootView, id);
      if (buyStandard == null) {
        break missingId;
      }

      id = R.id.buySubsLayout;
      LinearLayout buySubsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buySubsLayout == null) {
        break missingId;
      }

      id = R.id.cardViewInfo;
      CardView cardViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardViewInfo == null) {
        break missingId;
      }

      id = R.id.cardViewSubscription;
      CardView cardViewSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardViewSubscription == null) {
        break missingId;
      }

      id = R.id.downgradePremium;
      Button downgradePremium = ViewBindings.findChildViewById(rootView, id);
      if (downgradePremium == null) {
        break missingId;
      }

      id = R.id.downgradeStandard;
      Button downgradeStandard = ViewBindings.findChildViewById(rootView, id);
      if (downgradeStandard == null) {
        break missingId;
      }

      id = R.id.layoutPurchaseAction;
      LinearLayout layoutPurchaseAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutPurchaseAction == null) {
        break missingId;
      }

      id = R.id.layoutPurchaseProgress;
      LinearLayout layoutPurchaseProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutPurchaseProgress == null) {
        break missingId;
      }

      id = R.id.messageLayout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.progressBarInfo;
      ProgressBar progressBarInfo = ViewBindings.findChildViewById(rootView, id);
      if (progressBarInfo == null) {
        break missingId;
      }

      id = R.id.progressBarSubscription;
      ProgressBar progressBarSubscription = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSubscription == null) {
        break missingId;
      }

      id = R.id.textViewError;
      TextView textViewError = ViewBindings.findChildViewById(rootView, id);
      if (textViewError == null) {
        break missingId;
      }

      id = R.id.textViewInfo;
      TextView textViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewInfo == null) {
        break missingId;
      }

      id = R.id.textViewThankInfo;
      TextView textViewThankInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewThankInfo == null) {
        break missingId;
      }

      id = R.id.upgradeGenerous;
      Button upgradeGenerous = ViewBindings.findChildViewById(rootView, id);
      if (upgradeGenerous == null) {
        break missingId;
      }

      id = R.id.upgradePremium;
      Button upgradePremium = ViewBindings.findChildViewById(rootView, id);
      if (upgradePremium == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; a root that is not a ConstraintLayout fails
      // here with ClassCastException instead of a missing-view error.
      return new FragmentSubscriptionBinding((ConstraintLayout) rootView, buyGenerous, buyPremium,
          buyStandard, buySubsLayout, cardViewInfo, cardViewSubscription, downgradePremium,
          downgradeStandard, layoutPurchaseAction, layoutPurchaseProgress, messageLayout,
          messageText, progressBarInfo, progressBarSubscription, textViewError, textViewInfo,
          textViewThankInfo, upgradeGenerous, upgradePremium);
    }
    // If cardViewInfo is absent, the four lookups before it succeed, the break leaves id at
    // R.id.cardViewInfo, and getResourceName turns that id into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
