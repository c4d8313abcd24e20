/*
 * Declares the chainable setters for building an OfferSubscriptionView row model. Each method
 * returns the builder, so a row is set up in one chain of calls. The id overloads give the model
 * its identity from a number, a pair of numbers, numbers, one or more text keys, or a key with a
 * number. offerSubscription, callback, position and withArrow set the values the row shows and
 * reports when clicked. The last four methods attach listeners that receive the
 * OfferSubscriptionView_ model and its holder.
 */
package com.evnetor.Cliiink.offers.listoffer;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.evnetor.Cliiink.offers.model.OfferSubscription;

public interface OfferSubscriptionViewBuilder {
  /**
   * Gives the model a numeric id.
   */
  OfferSubscriptionViewBuilder id(long id);

  /**
   * Set unique id for this model
   */
  OfferSubscriptionViewBuilder id(
      CharSequence key);

  /**
   * Combines a text key with a number to form the id.
   */
  OfferSubscriptionViewBuilder id(
      CharSequence key, long value);

  /**
   * Builds the id from one or more text keys.
   */
  OfferSubscriptionViewBuilder id(
      CharSequence key1, CharSequence... keys);

  /**
   * Set unique id for this model
   */
  OfferSubscriptionViewBuilder id(long id1, long id2);

  /**
   * Set unique id for this model
   */
  OfferSubscriptionViewBuilder id(
      Number... ids);

  /**
   * A default layout resource to be used
   */
  OfferSubscriptionViewBuilder layout(
      int layoutRes);

  /**
   * A new spanSizeCallback to override the regular span size lookup
   */
  OfferSubscriptionViewBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Must be set before the row is bound.
   */
  OfferSubscriptionViewBuilder offerSubscription(OfferSubscription offerSubscription);

  /**
   * Optional: a click on the row is ignored while this is null.
   */
  OfferSubscriptionViewBuilder callback(OfferSubscriptionCallback callback);

  /**
   * The position passed back to the callback when the row is clicked.
   */
  OfferSubscriptionViewBuilder position(int position);

  /**
   * Shows or hides the arrow; the model defaults to showing it.
   */
  OfferSubscriptionViewBuilder withArrow(boolean withArrow);

  /**
   * Listener setters: they attach code that runs when the row is bound, unbound or changes
   * visibility.
   */
  OfferSubscriptionViewBuilder onBind(
      OnModelBoundListener<OfferSubscriptionView_, OfferSubscriptionView.HeaderOfferViewHolder> listener);

  OfferSubscriptionViewBuilder onUnbind(
      OnModelUnboundListener<OfferSubscriptionView_, OfferSubscriptionView.HeaderOfferViewHolder> listener);

  OfferSubscriptionViewBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<OfferSubscriptionView_, OfferSubscriptionView.HeaderOfferViewHolder> listener);

  OfferSubscriptionViewBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<OfferSubscriptionView_, OfferSubscriptionView.HeaderOfferViewHolder> listener);
}
