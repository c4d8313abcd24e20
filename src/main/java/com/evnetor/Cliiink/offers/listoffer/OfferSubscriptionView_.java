/*
 * Holds an offer subscription, a callback, a position and an arrow flag for an Epoxy list row, set
 * through chained setters. It also stores up to four optional listeners that are fired on bind,
 * unbind and visibility changes. Each attribute or listener setter calls onMutation before it
 * writes, so Epoxy can detect changes made after the model was added to a controller. addTo,
 * handlePreBind and handlePostBind check that the model's state stays the same from being added,
 * through binding. equals and hashCode compare offerSubscription, position and withArrow by value,
 * but the callback and listeners only by whether they are set.
 */
package com.evnetor.Cliiink.offers.listoffer;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.offers.model.OfferSubscription;

public class OfferSubscriptionView_ extends OfferSubscriptionView implements GeneratedModel<OfferSubscriptionView.HeaderOfferViewHolder>, OfferSubscriptionViewBuilder {
  private OnModelBoundListener<OfferSubscriptionView_, HeaderOfferViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<OfferSubscriptionView_, HeaderOfferViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<OfferSubscriptionView_, HeaderOfferViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<OfferSubscriptionView_, HeaderOfferViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // super.addTo must run first so the model is attached to the controller before
    // addWithDebugValidation records the state that the later bind checks compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final HeaderOfferViewHolder object,
      final int position) {
    // Runs before the view is bound, so a setter called after addTo but before binding is reported
    // here, tagged with the adapter position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final HeaderOfferViewHolder object, int position) {
    // The bound listener runs after the parent's bind has filled the holder, so it sees the
    // finished row.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // This check runs after the listener, so a change made by the bind or by the listener itself
    // is caught.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public OfferSubscriptionView_ onBind(
      OnModelBoundListener<OfferSubscriptionView_, HeaderOfferViewHolder> listener) {
    // onMutation comes before the assignment so the change is checked while the model still holds
    // its old state; every setter below follows the same order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(HeaderOfferViewHolder object) {
    // The parent's unbind runs before the listener, so the listener sees the holder after the
    // row's own cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public OfferSubscriptionView_ onUnbind(
      OnModelUnboundListener<OfferSubscriptionView_, HeaderOfferViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, HeaderOfferViewHolder object) {
    // Unlike unbind, the listener is told first and the parent afterwards.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public OfferSubscriptionView_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<OfferSubscriptionView_, HeaderOfferViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, HeaderOfferViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public OfferSubscriptionView_ onVisibilityChanged(
      OnModelVisibilityChangedListener<OfferSubscriptionView_, HeaderOfferViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Stores the subscription that the parent model reads when binding; it also takes part in equals
   * and hashCode by value.
   */
  @Override
  public OfferSubscriptionView_ offerSubscription(OfferSubscription offerSubscription) {
    onMutation();
    this.offerSubscription = offerSubscription;
    return this;
  }

  public OfferSubscription offerSubscription() {
    return this.offerSubscription;
  }

  @Override
  public OfferSubscriptionView_ callback(OfferSubscriptionCallback callback) {
    onMutation();
    this.callback = callback;
    return this;
  }

  public OfferSubscriptionCallback callback() {
    return this.callback;
  }

  @Override
  public OfferSubscriptionView_ position(int position) {
    onMutation();
    this.position = position;
    return this;
  }

  public int position() {
    return this.position;
  }

  @Override
  public OfferSubscriptionView_ withArrow(boolean withArrow) {
    onMutation();
    this.withArrow = withArrow;
    return this;
  }

  public boolean withArrow() {
    return this.withArrow;
  }

  /**
   * The id overloads only pass through to the parent; they return this typed as
   * OfferSubscriptionView_ so that chained calls keep the subclass setters available.
   */
  @Override
  public OfferSubscriptionView_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public OfferSubscriptionView_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public OfferSubscriptionView_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public OfferSubscriptionView_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public OfferSubscriptionView_ id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public OfferSubscriptionView_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public OfferSubscriptionView_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public OfferSubscriptionView_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public OfferSubscriptionView_ show() {
    super.show();
    return this;
  }

  @Override
  public OfferSubscriptionView_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public OfferSubscriptionView_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected HeaderOfferViewHolder createNewHolder() {
    return new HeaderOfferViewHolder();
  }

  /**
   * Used when no layout is set through layout(int).
   */
  @Override
  protected int getDefaultLayout() {
    return R.layout.list_offer;
  }

  @Override
  public OfferSubscriptionView_ reset() {
    // Clears each listener and attribute back to null, 0 or false before the parent reset, so a
    // reused model starts with no state from its last use.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.offerSubscription = null;
    this.callback = null;
    this.position = 0;
    this.withArrow = false;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof OfferSubscriptionView_)) return false;
    if (!super.equals(o)) return false;
    OfferSubscriptionView_ that = (OfferSubscriptionView_) o;
    // Listeners are compared only by presence: two models that both have a bound listener are
    // equal here, even when the listeners are different objects.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Null-safe comparison: two null subscriptions match, and a null against a non-null one does
    // not.
    if (offerSubscription != null ? !offerSubscription.equals(that.offerSubscription) : that.offerSubscription != null) {
      return false;
    }
    if ((callback == null) != (that.callback == null)) {
      return false;
    }
    if (position != that.position) {
      return false;
    }
    if (withArrow != that.withArrow) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener and the callback add 1 when set and 0 when not, which matches the
    // presence-only test in equals. For example, two models that differ only in which non-null
    // callback they hold get the same hash.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (offerSubscription != null ? offerSubscription.hashCode() : 0);
    result = 31 * result + (callback != null ? 1 : 0);
    // position is added as it is, so with everything else equal, positions 3 and 4 give hashes
    // that differ by exactly 1.
    result = 31 * result + position;
    result = 31 * result + (withArrow ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The listeners are left out of the text; the callback is printed through its own toString.
    return "OfferSubscriptionView_{"
        + "offerSubscription=" + offerSubscription
        + ", callback=" + callback
        + ", position=" + position
        + ", withArrow=" + withArrow
        + "}"
        + super.toString();
  }
}
