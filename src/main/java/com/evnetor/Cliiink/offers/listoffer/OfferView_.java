/*
 * An Epoxy model for one offer row that adds chained setters for the offer, its callback and its
 * position, plus optional bound, unbound, visibility-state and visibility listeners. Every setter
 * calls onMutation first, so Epoxy's validation can reject changes made after the model is added
 * to a controller. handlePreBind and handlePostBind check the same thing around the bind. equals
 * and hashCode decide whether Epoxy treats two models as the same content: the offer and position
 * are compared by value, while the listeners and the callback are compared only by whether they
 * are set.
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

/**
 * Reads and writes offer, callback and position through this, so those fields belong to OfferView.
 * Each setter returns this typed as OfferView_, so calls can be chained.
 */
public class OfferView_ extends OfferView
    implements GeneratedModel<OfferView.HeaderOfferViewHolder>, OfferViewBuilder {
  /**
   * Each of the four listener fields is null when nothing is registered. equals and hashCode look
   * only at whether a listener is set, never at which one it is.
   */
  private OnModelBoundListener<OfferView_, OfferView.HeaderOfferViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<OfferView_, OfferView.HeaderOfferViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<OfferView_, OfferView.HeaderOfferViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<OfferView_, OfferView.HeaderOfferViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public OfferView_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo and records the model's state at add time. The later
    // validateStateHasNotChangedSinceAdded calls compare against this record.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder, final OfferView.HeaderOfferViewHolder object, final int position) {
    // Fails the bind if any setter changed the model after addTo, instead of drawing a row that
    // differs from what the controller diffed.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final OfferView.HeaderOfferViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the second check, so a listener that mutates the model is caught
      // by the check that follows.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public OfferView_ onBind(
      OnModelBoundListener<OfferView_, OfferView.HeaderOfferViewHolder> listener) {
    // Must come before the assignment so a forbidden change is rejected before the field is
    // overwritten. The other setters follow the same order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(OfferView.HeaderOfferViewHolder object) {
    // The superclass unbind runs first, so the listener sees the holder after OfferView has
    // released it.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public OfferView_ onUnbind(
      OnModelUnboundListener<OfferView_, OfferView.HeaderOfferViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, OfferView.HeaderOfferViewHolder object) {
    // The listener runs first, then the superclass handling. The visibility-percentage override
    // below uses the same order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public OfferView_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<OfferView_, OfferView.HeaderOfferViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, OfferView.HeaderOfferViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public OfferView_ onVisibilityChanged(
      OnModelVisibilityChangedListener<OfferView_, OfferView.HeaderOfferViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public OfferView_ offer(Offer offer) {
    onMutation();
    this.offer = offer;
    return this;
  }

  /**
   * Plain getters leave out onMutation because reading does not change the state that validation
   * tracks.
   */
  public Offer offer() {
    return this.offer;
  }

  @Override
  public OfferView_ callback(OfferCallback callback) {
    onMutation();
    this.callback = callback;
    return this;
  }

  public OfferCallback callback() {
    return this.callback;
  }

  @Override
  public OfferView_ position(int position) {
    onMutation();
    this.position = position;
    return this;
  }

  public int position() {
    return this.position;
  }

  @Override
  public OfferView_ id(long id) {
    // Each id and layout overload only forwards to EpoxyModel and narrows the return type for
    // chaining.
    super.id(id);
    return this;
  }

  @Override
  public OfferView_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public OfferView_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public OfferView_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public OfferView_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public OfferView_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public OfferView_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public OfferView_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public OfferView_ show() {
    super.show();
    return this;
  }

  @Override
  public OfferView_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public OfferView_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected OfferView.HeaderOfferViewHolder createNewHolder() {
    return new OfferView.HeaderOfferViewHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used as the layout unless layout(int) sets a different resource.
    return R.layout.list_offer;
  }

  @Override
  public OfferView_ reset() {
    // Clears every listener and row field back to null or 0, then lets EpoxyModel reset the id,
    // layout and visibility.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.offer = null;
    this.callback = null;
    this.position = 0;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof OfferView_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    OfferView_ that = (OfferView_) o;
    // Listeners count only by presence. Replacing one non-null listener with another leaves the
    // models equal, so Epoxy does not rebind for that change alone.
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
    // The offer uses Offer.equals, so a changed offer makes Epoxy rebind the row. Two null offers
    // count as equal.
    if (offer != null ? !offer.equals(that.offer) : that.offer != null) {
      return false;
    }
    if ((callback == null) != (that.callback == null)) {
      return false;
    }
    if (position != that.position) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals by adding 1 or 0 per listener and callback. Example: with every listener, the
    // offer and the callback null and position 3, the result is 31^7 × super.hashCode() + 3,
    // wrapping on int overflow.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (offer != null ? offer.hashCode() : 0);
    result = 31 * result + (callback != null ? 1 : 0);
    result = 31 * result + position;
    return result;
  }

  @Override
  public String toString() {
    // Prints the offer, callback and position, then the superclass string. The listeners are left
    // out.
    return "OfferView_{" +
        "offer=" + offer +
        ", callback=" + callback +
        ", position=" + position +
        "}" + super.toString();
  }
}
