/*
 * Holds one offer and an OfferCallback as a chainable list-row model built on HeaderOffer, and
 * attaches optional bound, unbound and visibility listeners. Every setter calls onMutation before
 * it writes its field and returns this, so calls can be chained. During binding, handlePreBind and
 * handlePostBind both check that the model has not changed since it was added, and the bound
 * listener runs between those two checks. equals and hashCode compare the offer by value, but
 * compare the callback and the listeners only by whether each is null.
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
import com.evnetor.Cliiink.offers.model.Offer;

public class HeaderOffer_ extends HeaderOffer
    implements GeneratedModel<HeaderOffer.HeaderOfferViewHolder>, HeaderOfferBuilder {
  /**
   * Each listener may be null, which means it is not set. Only its null-or-not state takes part in
   * equals and hashCode, so swapping one non-null listener for another does not make the model
   * unequal.
   */
  private OnModelBoundListener<HeaderOffer_, HeaderOfferViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<HeaderOffer_, HeaderOfferViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<HeaderOffer_, HeaderOfferViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<HeaderOffer_, HeaderOfferViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // The parent addTo runs first, then addWithDebugValidation adds this model to the controller
    // with its checks.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final HeaderOffer.HeaderOfferViewHolder object, final int position) {
    // Rejects the bind if the model's state no longer matches its state when it was added to the
    // controller; the message names the phase.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final HeaderOffer.HeaderOfferViewHolder object,
      final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The bound listener runs before the second check, so a listener that changes this model is
      // caught by that check.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // A second check after binding catches changes made during bind or by the listener.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public HeaderOffer_ onBind(
      OnModelBoundListener<HeaderOffer_, HeaderOffer.HeaderOfferViewHolder> listener) {
    // onMutation runs before the field changes, so its check sees the model as it was; the same
    // order holds in every setter below.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(HeaderOffer.HeaderOfferViewHolder object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public HeaderOffer_ onUnbind(
      OnModelUnboundListener<HeaderOffer_, HeaderOffer.HeaderOfferViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      final HeaderOffer.HeaderOfferViewHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    // The listener is told first, and then the parent handles the change.
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public HeaderOffer_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HeaderOffer_, HeaderOffer.HeaderOfferViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final HeaderOffer.HeaderOfferViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    // As with the state change above, the listener runs before the parent method.
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public HeaderOffer_ onVisibilityChanged(
      OnModelVisibilityChangedListener<HeaderOffer_, HeaderOffer.HeaderOfferViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public HeaderOffer_ offer(Offer offer) {
    onMutation();
    // A null offer is allowed: equals and hashCode treat null explicitly, and bind code in
    // HeaderOffer would then see null.
    this.offer = offer;
    return this;
  }

  public Offer offer() {
    return offer;
  }

  @Override
  public HeaderOffer_ callback(OfferCallback callback) {
    onMutation();
    this.callback = callback;
    return this;
  }

  public OfferCallback callback() {
    return callback;
  }

  @Override
  public HeaderOffer_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public HeaderOffer_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public HeaderOffer_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public HeaderOffer_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HeaderOffer_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public HeaderOffer_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public HeaderOffer_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public HeaderOffer_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public HeaderOffer_ show() {
    super.show();
    return this;
  }

  @Override
  public HeaderOffer_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public HeaderOffer_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected HeaderOfferViewHolder createNewHolder() {
    return new HeaderOfferViewHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used unless layout(int) has set another resource.
    return R.layout.header_offer;
  }

  @Override
  public HeaderOffer_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    offer = null;
    callback = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof HeaderOffer_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    HeaderOffer_ that = (HeaderOffer_) o;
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
    // The offer is the only field compared with its own equals. It is null-safe: two null offers
    // match, and null against non-null does not.
    if (offer != null ? !offer.equals(that.offer) : that.offer != null) {
      return false;
    }
    if ((callback == null) != (that.callback == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Follows equals field by field: each listener and the callback add 1 if set and 0 if not, and
    // the offer adds its own hash. Example: if only the bound listener is set, its step adds 1
    // after multiplying by 31.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (offer != null ? offer.hashCode() : 0);
    result = 31 * result + (callback != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows the offer and the callback, then the parent's text; the listeners are left out.
    return "HeaderOffer_{"
        + "offer=" + offer
        + ", callback=" + callback
        + "}"
        + super.toString();
  }
}
