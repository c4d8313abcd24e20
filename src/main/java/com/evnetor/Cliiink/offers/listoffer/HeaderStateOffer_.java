/*
 * Adds chainable setters for a header model's data (callback, request mode, GPS flag, permission
 * state, offer count) to HeaderStateOffer, along with optional bind, unbind and visibility
 * listeners. Each setter calls onMutation before it assigns, so Epoxy can detect a change made
 * after the model was added to a controller. handlePreBind and handlePostBind then check that the
 * state is unchanged. equals and hashCode compare data fields by value, but listeners and the
 * callback only by whether they are set. As a result, Epoxy diffing re-binds on data changes but
 * not when a new listener instance replaces an old one. reset returns every field to its default.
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
import com.evnetor.Cliiink.offers.managerGPS.GPSManager;
import com.evnetor.Cliiink.offers.presenter.ListOfferPresenter;

public class HeaderStateOffer_ extends HeaderStateOffer
    implements GeneratedModel<HeaderStateOffer.HeaderOfferViewHolder>, HeaderStateOfferBuilder {
  private OnModelBoundListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> boundListener;

  private OnModelUnboundListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> unboundListener;

  private OnModelVisibilityStateChangedListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> visibilityStateChangedListener;

  private OnModelVisibilityChangedListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> visibilityChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    // Registers with the controller first, then records this model's state so the later bind-time
    // checks have something to compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final HeaderStateOffer.HeaderOfferViewHolder object, final int position) {
    // Fails with this message if any field was set between addTo and binding; position only feeds
    // the error report.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(HeaderStateOffer.HeaderOfferViewHolder object, int position) {
    // The bound listener runs before the second check, so a listener that changes this model
    // during the bind is also caught.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public HeaderStateOffer_ onBind(
      OnModelBoundListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> listener) {
    // Setting a listener counts as a mutation, so it must happen before the model is added to the
    // controller.
    onMutation();
    this.boundListener = listener;
    return this;
  }

  @Override
  public void unbind(HeaderStateOffer.HeaderOfferViewHolder object) {
    // The base unbind runs before the listener, so the listener sees an already unbound holder.
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public HeaderStateOffer_ onUnbind(
      OnModelUnboundListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> listener) {
    onMutation();
    this.unboundListener = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      HeaderStateOffer.HeaderOfferViewHolder object) {
    // The registered listener is notified before the base class handles the visibility change.
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public HeaderStateOffer_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> listener) {
    onMutation();
    this.visibilityStateChangedListener = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, HeaderStateOffer.HeaderOfferViewHolder object) {
    if (visibilityChangedListener != null) {
      visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public HeaderStateOffer_ onVisibilityChanged(
      OnModelVisibilityChangedListener<HeaderStateOffer_, HeaderStateOffer.HeaderOfferViewHolder> listener) {
    onMutation();
    this.visibilityChangedListener = listener;
    return this;
  }

  @Override
  public HeaderStateOffer_ callback(HeaderStateOffer.HeaderStateOfferCallback callback) {
    // Each data setter below follows this same pattern: onMutation first, then assign, then return
    // this for chaining.
    onMutation();
    this.callback = callback;
    return this;
  }

  public HeaderStateOffer.HeaderStateOfferCallback callback() {
    return this.callback;
  }

  @Override
  public HeaderStateOffer_ requestMode(ListOfferPresenter.RequestMode requestMode) {
    onMutation();
    this.requestMode = requestMode;
    return this;
  }

  public ListOfferPresenter.RequestMode requestMode() {
    return this.requestMode;
  }

  @Override
  public HeaderStateOffer_ gpsEnable(boolean gpsEnable) {
    onMutation();
    this.gpsEnable = gpsEnable;
    return this;
  }

  public boolean gpsEnable() {
    return this.gpsEnable;
  }

  @Override
  public HeaderStateOffer_ permissionstate(GPSManager.PermissionState permissionstate) {
    onMutation();
    this.permissionstate = permissionstate;
    return this;
  }

  public GPSManager.PermissionState permissionstate() {
    return this.permissionstate;
  }

  @Override
  public HeaderStateOffer_ nbOffer(int nbOffer) {
    onMutation();
    this.nbOffer = nbOffer;
    return this;
  }

  public int nbOffer() {
    return this.nbOffer;
  }

  @Override
  public HeaderStateOffer_ id(long id) {
    // Every id overload delegates to the base class and only narrows the return type, so calls
    // keep chaining on HeaderStateOffer_.
    super.id(id);
    return this;
  }

  @Override
  public HeaderStateOffer_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public HeaderStateOffer_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public HeaderStateOffer_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HeaderStateOffer_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public HeaderStateOffer_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public HeaderStateOffer_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public HeaderStateOffer_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public HeaderStateOffer_ show() {
    super.show();
    return this;
  }

  @Override
  public HeaderStateOffer_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public HeaderStateOffer_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected HeaderStateOffer.HeaderOfferViewHolder createNewHolder() {
    return new HeaderStateOffer.HeaderOfferViewHolder();
  }

  @Override
  public HeaderStateOffer_ reset() {
    // Clears listeners and data before the base reset, so a reused model carries no callback or
    // listener from its previous use.
    this.boundListener = null;
    this.unboundListener = null;
    this.visibilityStateChangedListener = null;
    this.visibilityChangedListener = null;
    this.callback = null;
    this.requestMode = null;
    // false and 0 match Java field defaults, so a reset model equals a newly constructed one.
    this.gpsEnable = false;
    this.permissionstate = null;
    this.nbOffer = 0;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof HeaderStateOffer_)) {
      return false;
    }
    // The base comparison covers id, layout and shown state before this class's fields are
    // checked.
    if (!super.equals(o)) {
      return false;
    }
    HeaderStateOffer_ that = (HeaderStateOffer_) o;
    // Listeners are compared only by presence, because lambdas or new instances would otherwise
    // make every rebuild look changed.
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if ((callback == null) != (that.callback == null)) {
      return false;
    }
    // The enum-typed fields are compared with null-tolerant equals; two null values count as
    // equal.
    if (requestMode != null ? !requestMode.equals(that.requestMode) : that.requestMode != null) {
      return false;
    }
    if (gpsEnable != that.gpsEnable) {
      return false;
    }
    if (permissionstate != null ? !permissionstate.equals(that.permissionstate) : that.permissionstate != null) {
      return false;
    }
    if (nbOffer != that.nbOffer) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each presence flag adds 0 or 1, which stays consistent with equals. For example, a base hash
    // of 5 with only boundListener set gives 31*5+1 = 156 after this step.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (callback == null ? 0 : 1);
    result = 31 * result + (requestMode != null ? requestMode.hashCode() : 0);
    result = 31 * result + (gpsEnable ? 1 : 0);
    result = 31 * result + (permissionstate != null ? permissionstate.hashCode() : 0);
    // The int is added directly, so nbOffer 3 versus 4 changes the hash by exactly 1 at this step
    // before the multiplication.
    result = 31 * result + nbOffer;
    return result;
  }

  @Override
  public String toString() {
    // Listeners are left out, so the output shows only data fields followed by the base
    // description.
    return "HeaderStateOffer_{"
        + "callback=" + callback
        + ", requestMode=" + requestMode
        + ", gpsEnable=" + gpsEnable
        + ", permissionstate=" + permissionstate
        + ", nbOffer=" + nbOffer
        + "}"
        + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when layout(int) was never called.
    return R.layout.header_state_offer;
  }
}
